package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Stand-in for Firebase Auth's MultiFactorResolver under the R8 name that app/auth/internal uses;
 * U() is getSession().
 */
public abstract class d0_2 extends AbstractSafeParcelable {
    public abstract e0_2 U();
}
