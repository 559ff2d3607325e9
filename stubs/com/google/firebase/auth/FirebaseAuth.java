package com.google.firebase.auth;

import android.util.Base64;

import app.auth.internal.AuthInstance;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.interop.InteropAppCheckTokenProvider;
import com.google.firebase.heartbeatinfo.HeartBeatController;
import com.google.firebase.inject.Provider;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Stand-in for Firebase Auth's FirebaseAuth. Sign-in is a plain stand-in with no server: a
 * credential's Google ID token gives a user whose uid is the token's "sub" claim when it is a JWT
 * that has one, else a hash of the token text. The user is kept in memory until signOut.
 * getInstance() builds the app's own subclass, AuthInstance, as the library's registrar does; the
 * stand-in runs nothing on the providers and executors, so none are made for it.
 */
public abstract class FirebaseAuth {
    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private FirebaseUser currentUser;

    public FirebaseAuth(FirebaseApp app, Provider<InteropAppCheckTokenProvider> appCheck,
                        Provider<HeartBeatController> heartbeat, Executor background,
                        Executor blocking, Executor lightweight,
                        ScheduledExecutorService scheduled, Executor ui) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new AuthInstance(FirebaseApp.getInstance(FirebaseApp.DEFAULT_APP_NAME),
                    null, null, null, null, null, null, null);
        }
        return instance;
    }

    public FirebaseApp getApp() {
        return app;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String token = credential.idToken;
        if (token == null || token.isEmpty()) {
            source.setException(new IllegalArgumentException("The credential has no ID token"));
        } else {
            // The task is already complete on return and currentUser is already set, with no
            // server call and no auth-state listener run.
            FirebaseUser user = new FirebaseUser(uidOf(token), token);
            currentUser = user;
            source.setResult(() -> user);
        }
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
    }

    private static String uidOf(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                String sub = new JSONObject(new String(payload, StandardCharsets.UTF_8)).optString("sub");
                if (!sub.isEmpty()) {
                    return sub;
                }
            } catch (IllegalArgumentException | JSONException e) {
                // not a JWT: the uid comes from the token text below
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            // The first 14 of the 32 digest bytes give a 28-character hex uid.
            for (int i = 0; i < 14; i++) {
                uid.append(String.format("%02x", digest[i]));
            }
            return uid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
