package com.google.firebase.annotations.concurrent;

/**
 * Stand-in for Firebase's Background executor annotation: marks which executor a parameter is.
 */
public @interface Background {
}
