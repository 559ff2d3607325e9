/*
 * Supplies, as a Task, a reCAPTCHA tasks client for an application and site key.
 */
package app.auth.internal;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.RecaptchaTasksClient;

public interface RecaptchaClientFactory {
    Task<RecaptchaTasksClient> fetchTasksClient(Application application, String siteKey);
}
