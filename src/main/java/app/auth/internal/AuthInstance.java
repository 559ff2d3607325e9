package app.auth.internal;

import appcheck.TokenProvider;
import appcore.AppHandle;
import com.google.firebase.auth.FirebaseAuth;
import heartbeat.HeartbeatController;
import inject.LazyProvider;
import qualifiers.BackgroundExecutor;
import qualifiers.BlockingExecutor;
import qualifiers.LightweightExecutor;
import qualifiers.UiExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Adds nothing of its own; the executors are handed to the superclass in the same order as its
 * constructor expects, so swapping two of the same type compiles but changes which pool runs which
 * work.
 */
public final class AuthInstance extends FirebaseAuth {
    public AuthInstance(AppHandle app, LazyProvider<TokenProvider> tokenProvider, LazyProvider<HeartbeatController> heartbeatProvider, @BackgroundExecutor Executor executor, @BlockingExecutor Executor executor2, @LightweightExecutor Executor executor3, @LightweightExecutor ScheduledExecutorService scheduledExecutorService, @UiExecutor Executor executor4) {
        super(app, tokenProvider, heartbeatProvider, executor, executor2, executor3, scheduledExecutorService, executor4);
    }
}
