package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for reCAPTCHA's Recaptcha entry point. There is no reCAPTCHA service here: the client
 * it gives answers every action with a fresh random token.
 */
public final class Recaptcha {
    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        // The application and site key are ignored; any key gives a client at once.
        return Tasks.forResult(action -> Tasks.forResult(UUID.randomUUID().toString()));
    }
}
