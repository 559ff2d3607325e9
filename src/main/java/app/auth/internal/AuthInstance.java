/*
 * Concrete FirebaseAuth subclass that adds no behavior: it only forwards the app, the App Check
 * token provider, the heartbeat provider and its executors to the FirebaseAuth constructor.
 */
package app.auth.internal;

import com.google.firebase.FirebaseApp;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.annotations.concurrent.Blocking;
import com.google.firebase.annotations.concurrent.Lightweight;
import com.google.firebase.annotations.concurrent.UiThread;
import com.google.firebase.appcheck.interop.InteropAppCheckTokenProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.heartbeatinfo.HeartBeatController;
import com.google.firebase.inject.Provider;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class AuthInstance extends FirebaseAuth {
    public AuthInstance(FirebaseApp app, Provider<InteropAppCheckTokenProvider> tokenProvider, Provider<HeartBeatController> heartbeatProvider, @Background Executor backgroundExecutor, @Blocking Executor blockingExecutor, @Lightweight Executor lightweightExecutor, @Lightweight ScheduledExecutorService scheduledExecutorService, @UiThread Executor uiExecutor) {
        // Arguments are passed in the order they are received. Each executor keeps its concurrency
        // annotation (background, blocking, lightweight, UI thread), which marks the pool it is
        // drawn from.
        super(app, tokenProvider, heartbeatProvider, backgroundExecutor, blockingExecutor, lightweightExecutor, scheduledExecutorService, uiExecutor);
    }
}
