package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Stand-in for Firebase Auth's AdditionalUserInfo under the R8 name that app/auth/internal uses.
 */
public interface f_2 extends SafeParcelable {
}
