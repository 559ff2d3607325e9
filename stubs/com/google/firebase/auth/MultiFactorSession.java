package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Stand-in for Firebase Auth's MultiFactorSession.
 */
public abstract class MultiFactorSession extends AbstractSafeParcelable {
}
