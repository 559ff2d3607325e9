package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthCredential: the provider and the ID token that
 * FirebaseAuth.signInWithCredential signs in with.
 */
public class AuthCredential {
    final String provider;
    final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }
}
