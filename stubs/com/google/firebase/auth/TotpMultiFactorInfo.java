package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Firebase Auth's TotpMultiFactorInfo: a TOTP second factor.
 */
public class TotpMultiFactorInfo extends MultiFactorInfo {
    public static final Parcelable.Creator<TotpMultiFactorInfo> CREATOR = new Parcelable.Creator<TotpMultiFactorInfo>() {
        @Override
        public TotpMultiFactorInfo createFromParcel(Parcel source) {
            return new TotpMultiFactorInfo(source.readString());
        }

        @Override
        public TotpMultiFactorInfo[] newArray(int size) {
            return new TotpMultiFactorInfo[size];
        }
    };

    /**
     * Keeps only the uid, without Firebase's display name or enrollment time.
     */
    public TotpMultiFactorInfo(String uid) {
        super(uid);
    }
}
