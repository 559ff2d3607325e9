package appcore;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.google.firebase.FirebaseApp (firebase-common), under the name that
 * app/auth/internal uses: a named app handle, made on first request.
 */
public class AppHandle {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Map<String, AppHandle> APPS = new HashMap<>();

    private final String name;

    private AppHandle(String name) {
        this.name = name;
    }

    public static synchronized AppHandle getInstance(String name) {
        AppHandle app = APPS.get(name);
        if (app == null) {
            app = new AppHandle(name);
            APPS.put(name, app);
        }
        return app;
    }

    public String getName() {
        return name;
    }
}
