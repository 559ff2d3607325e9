package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's UserInfo: a user's details at one provider.
 */
public interface UserInfo {
    String getProviderId();
}
