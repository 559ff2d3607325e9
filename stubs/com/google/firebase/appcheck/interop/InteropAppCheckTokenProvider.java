package com.google.firebase.appcheck.interop;

/**
 * Stand-in for Firebase's InteropAppCheckTokenProvider.
 * App Check is not used here: the type is only handed on.
 */
public interface InteropAppCheckTokenProvider {
}
