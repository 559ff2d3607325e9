package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Firebase Auth's internal OAuth credential under the R8 name that app/auth/internal
 * uses: the provider and ID token of a sign-in, as a Parcelable.
 */
public class h1_2 extends AuthCredential implements Parcelable {
    public static final Parcelable.Creator<h1_2> CREATOR = new Parcelable.Creator<h1_2>() {
        @Override
        public h1_2 createFromParcel(Parcel source) {
            return new h1_2(source.readString(), source.readString());
        }

        @Override
        public h1_2[] newArray(int size) {
            return new h1_2[size];
        }
    };

    public h1_2(String provider, String idToken) {
        super(provider, idToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provider);
        dest.writeString(idToken);
    }
}
