/*
 * Default RecaptchaClientFactory that passes the application and site key straight to
 * Recaptcha.getTasksClient and returns its Task unchanged.
 */
package app.auth.internal;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaTasksClient;

final class RecaptchaClientFactoryImpl implements RecaptchaClientFactory {
    @Override
    public final Task<RecaptchaTasksClient> fetchTasksClient(Application application, String siteKey) {
        return Recaptcha.getTasksClient(application, siteKey);
    }
}
