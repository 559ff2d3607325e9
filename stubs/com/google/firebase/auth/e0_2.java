package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Stand-in for Firebase Auth's MultiFactorSession under the R8 name that app/auth/internal uses.
 */
public abstract class e0_2 extends AbstractSafeParcelable {
}
