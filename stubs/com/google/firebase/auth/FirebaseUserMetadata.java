package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Stand-in for Firebase Auth's FirebaseUserMetadata.
 */
public interface FirebaseUserMetadata extends SafeParcelable {
}
