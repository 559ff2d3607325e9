package com.google.firebase.auth;

import java.util.List;

/**
 * Stand-in for Firebase Auth's MultiFactor under the R8 name that app/auth/internal uses;
 * a() is getEnrolledFactors().
 */
public abstract class a0_2 {
    public abstract List<c0_2> a();
}
