package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Firebase Auth's internal token response (Google's own name; the real package is
 * firebase-auth-api, which source cannot name): zzc() is the ID token, zzf() the refresh token.
 */
public class zzafm implements Parcelable {
    public static final Parcelable.Creator<zzafm> CREATOR = new Parcelable.Creator<zzafm>() {
        @Override
        public zzafm createFromParcel(Parcel source) {
            return new zzafm(source.readString(), source.readString());
        }

        @Override
        public zzafm[] newArray(int size) {
            return new zzafm[size];
        }
    };

    private final String idToken;
    private final String refreshToken;

    public zzafm(String idToken, String refreshToken) {
        this.idToken = idToken;
        this.refreshToken = refreshToken;
    }

    public String zzc() {
        return idToken;
    }

    public String zzf() {
        return refreshToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idToken);
        dest.writeString(refreshToken);
    }
}
