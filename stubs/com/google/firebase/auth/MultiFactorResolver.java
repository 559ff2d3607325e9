package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Stand-in for Firebase Auth's MultiFactorResolver: resolves a sign-in that asks for a second
 * factor.
 */
public abstract class MultiFactorResolver extends AbstractSafeParcelable {
    public abstract MultiFactorSession getSession();
}
