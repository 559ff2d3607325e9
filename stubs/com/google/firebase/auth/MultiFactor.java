package com.google.firebase.auth;

import java.util.List;

/**
 * Stand-in for Firebase Auth's MultiFactor: a user's enrolled second factors.
 */
public abstract class MultiFactor {
    public abstract List<MultiFactorInfo> getEnrolledFactors();
}
