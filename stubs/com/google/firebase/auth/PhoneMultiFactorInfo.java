package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Firebase Auth's PhoneMultiFactorInfo: a phone second factor.
 */
public class PhoneMultiFactorInfo extends MultiFactorInfo {
    public static final Parcelable.Creator<PhoneMultiFactorInfo> CREATOR = new Parcelable.Creator<PhoneMultiFactorInfo>() {
        @Override
        public PhoneMultiFactorInfo createFromParcel(Parcel source) {
            return new PhoneMultiFactorInfo(source.readString());
        }

        @Override
        public PhoneMultiFactorInfo[] newArray(int size) {
            return new PhoneMultiFactorInfo[size];
        }
    };

    /**
     * Keeps only the uid, without Firebase's phone number or display name.
     */
    public PhoneMultiFactorInfo(String uid) {
        super(uid);
    }
}
