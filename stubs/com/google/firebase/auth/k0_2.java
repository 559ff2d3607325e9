package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Firebase Auth's PhoneMultiFactorInfo under the R8 name that app/auth/internal uses:
 * a phone second factor.
 */
public class k0_2 extends c0_2 {
    public static final Parcelable.Creator<k0_2> CREATOR = new Parcelable.Creator<k0_2>() {
        @Override
        public k0_2 createFromParcel(Parcel source) {
            return new k0_2(source.readString());
        }

        @Override
        public k0_2[] newArray(int size) {
            return new k0_2[size];
        }
    };

    public k0_2(String uid) {
        super(uid);
    }
}
