package com.google.firebase.auth;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Stand-in for Firebase Auth's MultiFactorInfo: an enrolled second factor, known by its uid.
 */
public abstract class MultiFactorInfo extends AbstractSafeParcelable {
    private final String uid;

    MultiFactorInfo(String uid) {
        this.uid = uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
    }
}
