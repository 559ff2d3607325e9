package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's GoogleAuthProvider: wraps a Google ID token as a credential.
 */
public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is dropped; only the ID token is kept.
        return new AuthCredential("google.com", idToken);
    }
}
