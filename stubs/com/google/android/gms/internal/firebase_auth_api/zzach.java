package com.google.android.gms.internal.firebase_auth_api;

/**
 * Stand-in for Firebase Auth's internal error helper (Google's own name; the real package is
 * firebase-auth-api): zzb tells whether a failure is the server's INVALID_RECAPTCHA_TOKEN error.
 */
public class zzach {
    private zzach() {
    }

    public static boolean zzb(Exception e) {
        String message = e.getMessage();
        return message != null && message.contains("INVALID_RECAPTCHA_TOKEN");
    }
}
