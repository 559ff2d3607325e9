package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.auth.MultiFactorInfo;
import com.google.firebase.auth.OAuthCredential;

import java.util.List;

/**
 * Stand-in for Firebase Auth's internal "second factor required" response (Google's own name; the
 * real package is firebase-auth-api): zza() the credential, zzb() the pending credential, zzc()
 * the enrolled factors offered as hints.
 */
public class zzyi {
    private final OAuthCredential credential;
    private final String pendingCredential;
    private final List<MultiFactorInfo> hints;

    public zzyi(OAuthCredential credential, String pendingCredential, List<MultiFactorInfo> hints) {
        this.credential = credential;
        this.pendingCredential = pendingCredential;
        this.hints = hints;
    }

    public OAuthCredential zza() {
        return credential;
    }

    public String zzb() {
        return pendingCredential;
    }

    public List<MultiFactorInfo> zzc() {
        return hints;
    }
}
