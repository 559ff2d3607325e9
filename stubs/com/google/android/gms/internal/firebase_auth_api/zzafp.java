package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Firebase Auth's internal second-factor enrollment (Google's own name; the real
 * package is firebase-auth-api): an enrollment known by its id.
 */
public class zzafp implements Parcelable {
    public static final Parcelable.Creator<zzafp> CREATOR = new Parcelable.Creator<zzafp>() {
        @Override
        public zzafp createFromParcel(Parcel source) {
            return new zzafp(source.readString());
        }

        @Override
        public zzafp[] newArray(int size) {
            return new zzafp[size];
        }
    };

    private final String enrollmentId;

    public zzafp(String enrollmentId) {
        this.enrollmentId = enrollmentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(enrollmentId);
    }
}
