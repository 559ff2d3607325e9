package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Firebase Auth's TotpMultiFactorInfo under the R8 name that app/auth/internal uses:
 * a TOTP second factor.
 */
public class n0_2 extends c0_2 {
    public static final Parcelable.Creator<n0_2> CREATOR = new Parcelable.Creator<n0_2>() {
        @Override
        public n0_2 createFromParcel(Parcel source) {
            return new n0_2(source.readString());
        }

        @Override
        public n0_2[] newArray(int size) {
            return new n0_2[size];
        }
    };

    public n0_2(String uid) {
        super(uid);
    }
}
