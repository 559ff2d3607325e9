/*
 * Continuation placed after a call that used a reCAPTCHA token. When that call failed with an
 * exception for which zzach.zzb returns true, it fetches a new token for the same tenant and
 * action, with the Boolean argument TRUE, and chains the stored continuation onto that fetch. Any
 * other outcome, success included, passes the original task through unchanged.
 */
package app.auth.internal;

import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzach;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.RecaptchaAction;

final class RecaptchaRetryContinuation implements Continuation {
    private final Continuation continuation;
    private final String tenant;
    private final RecaptchaTokenFetcher tokenFetcher;
    private final RecaptchaAction action;

    RecaptchaRetryContinuation(String tenant, RecaptchaTokenFetcher recaptchaTokenFetcher, RecaptchaAction recaptchaAction, Continuation continuation) {
        this.tenant = tenant;
        this.tokenFetcher = recaptchaTokenFetcher;
        this.action = recaptchaAction;
        this.continuation = continuation;
    }

    @Override
    public final Object then(Task task) {
        // A rejected token triggers a forced config refresh and a new attempt.
        if (!task.isSuccessful() && zzach.zzb(Preconditions.checkNotNull(task.getException()))) {
            // Logs only when INFO is enabled for this tag.
            if (Log.isLoggable("RecaptchaCallWrapper", Log.INFO)) {
                Log.i("RecaptchaCallWrapper",
                        "Invalid token - Refreshing Recaptcha Enterprise config and fetching new token for tenant " + this.tenant);
            }
            task = this.tokenFetcher.fetchToken(this.tenant, Boolean.TRUE, this.action).continueWithTask(this.continuation);
        }
        // Either the original task or the retry chain is returned, so callers chain on a Task in
        // both cases.
        return task;
    }
}
