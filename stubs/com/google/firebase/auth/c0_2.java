package com.google.firebase.auth;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Stand-in for Firebase Auth's MultiFactorInfo under the R8 name that app/auth/internal uses: an
 * enrolled second factor, known by its uid.
 */
public abstract class c0_2 extends AbstractSafeParcelable {
    private final String uid;

    c0_2(String uid) {
        this.uid = uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
    }
}
