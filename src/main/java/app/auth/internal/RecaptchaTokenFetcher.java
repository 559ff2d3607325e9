package app.auth.internal;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches reCAPTCHA tokens for the app's site key. Each tenant keeps the client it was first given;
 * a forced refresh asks the client factory for a new one.
 */
final class RecaptchaTokenFetcher {
    private final Application application;
    private final RecaptchaClientFactory clientFactory;
    private final String siteKey;
    /**
     * Keyed by tenant; a null tenant is one more key.
     */
    private final Map<String, Task<RecaptchaTasksClient>> clients = new HashMap<>();

    RecaptchaTokenFetcher(Application application, RecaptchaClientFactory clientFactory, String siteKey) {
        this.application = application;
        this.clientFactory = clientFactory;
        this.siteKey = siteKey;
    }

    Task<String> fetchToken(String tenant, Boolean forceRefresh, RecaptchaAction action) {
        Task<RecaptchaTasksClient> client = clients.get(tenant);
        // The Task is cached, so a pending or failed fetch is reused by later calls until a forced
        // refresh replaces it.
        if (client == null || Boolean.TRUE.equals(forceRefresh)) {
            client = clientFactory.fetchTasksClient(application, siteKey);
            clients.put(tenant, client);
        }
        // executeTask runs only after the client task succeeds. A failed client fails the returned
        // task.
        return client.onSuccessTask(recaptchaClient -> recaptchaClient.executeTask(action));
    }
}
