/*
 * Checks that RecaptchaRetryContinuation returns a non-matching failed task unchanged. On an
 * INVALID_RECAPTCHA_TOKEN failure it fetches one new token and runs the wrapped continuation once
 * more. The factory counts the clients it makes, so the counter shows how many tokens were
 * fetched.
 */
package app.auth.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaTasksClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecaptchaRetryContinuationTest {
    @Test
    public void retriesOnceOnAnInvalidTokenFailureAndNotOnAnother() throws Exception {
        // A one-element array lets the lambda increment the count. Each client returns a token
        // numbered by the count at the time it was made, so the first is token-1.
        int[] clientsMade = {0};
        RecaptchaClientFactory factory = (application, siteKey) -> {
            String token = "token-" + (++clientsMade[0]);
            RecaptchaTasksClient client = action -> Tasks.forResult(token);
            return Tasks.forResult(client);
        };
        RecaptchaTokenFetcher fetcher = new RecaptchaTokenFetcher(RuntimeEnvironment.getApplication(), factory, "site-key");
        List<String> sentTokens = new ArrayList<>();
        // The server rejects every token, so only the wrapper's own retry may fetch a new one.
        Continuation<String, Task<String>> send = task -> {
            sentTokens.add(task.getResult());
            return Tasks.forException(new Exception("INVALID_RECAPTCHA_TOKEN"));
        };
        RecaptchaRetryContinuation retry = new RecaptchaRetryContinuation("tenant-1", fetcher, null, send);

        Task<String> otherFailure = Tasks.forException(new Exception("NETWORK_ERROR"));
        // A different failure comes back as the very same task object, and no client is made.
        assertSame(otherFailure, retry.then(otherFailure));
        assertEquals(0, clientsMade[0]);

        Task<?> retried = (Task<?>) retry.then(Tasks.forException(new Exception("INVALID_RECAPTCHA_TOKEN")));
        // Idling the main looper lets the token fetch and the second send finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clientsMade[0]);
        // The send ran once with token-1 and failed again. No second client was made, so the retry
        // happened only once.
        assertEquals(Collections.singletonList("token-1"), sentTokens);
        assertFalse(retried.isSuccessful());
    }
}
