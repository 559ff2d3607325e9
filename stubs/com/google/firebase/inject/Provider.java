package com.google.firebase.inject;

/**
 * Stand-in for Firebase's Provider (firebase-components).
 */
public interface Provider<T> {
    T get();
}
