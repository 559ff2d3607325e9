package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's UserInfo under the R8 name that app/auth/internal uses;
 * i() is getProviderId().
 */
public interface q0_2 {
    String i();
}
