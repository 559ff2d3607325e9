package com.google.firebase.annotations.concurrent;

/**
 * Stand-in for Firebase's Lightweight executor annotation: marks which executor a parameter is.
 */
public @interface Lightweight {
}
