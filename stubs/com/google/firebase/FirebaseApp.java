package com.google.firebase;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's FirebaseApp (firebase-common): a named app, made on first request.
 */
public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Map<String, FirebaseApp> APPS = new HashMap<>();

    private final String name;

    private FirebaseApp(String name) {
        this.name = name;
    }

    /**
     * An unknown name makes a new app here, where Firebase throws instead.
     */
    public static synchronized FirebaseApp getInstance(String name) {
        FirebaseApp app = APPS.get(name);
        if (app == null) {
            app = new FirebaseApp(name);
            APPS.put(name, app);
        }
        return app;
    }

    public String getName() {
        return name;
    }
}
