package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.auth.c0_2;
import com.google.firebase.auth.h1_2;

import java.util.List;

/**
 * Stand-in for Firebase Auth's internal "second factor required" response (Google's own name; the
 * real package is firebase-auth-api): zza() the credential, zzb() the pending credential, zzc()
 * the enrolled factors offered as hints.
 */
public class zzyi {
    private final h1_2 credential;
    private final String pendingCredential;
    private final List<c0_2> hints;

    public zzyi(h1_2 credential, String pendingCredential, List<c0_2> hints) {
        this.credential = credential;
        this.pendingCredential = pendingCredential;
        this.hints = hints;
    }

    public h1_2 zza() {
        return credential;
    }

    public String zzb() {
        return pendingCredential;
    }

    public List<c0_2> zzc() {
        return hints;
    }
}
