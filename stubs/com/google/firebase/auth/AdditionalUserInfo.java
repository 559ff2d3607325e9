package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Stand-in for Firebase Auth's AdditionalUserInfo.
 */
public interface AdditionalUserInfo extends SafeParcelable {
}
