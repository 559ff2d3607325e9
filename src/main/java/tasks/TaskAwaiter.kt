/*
 * Suspends a coroutine until a Play services Task finishes, then returns its result or throws its
 * failure. A task that is already complete is answered without suspending. Otherwise a completion
 * listener resumes the coroutine.
 */
package tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object TaskAwaiter {
    @JvmStatic
    suspend fun <T> await(task: Task<T>): T = awaitInternal(task, null)

    private suspend fun <T> awaitInternal(
        task: Task<T>,
        source: CancellationTokenSource?
    ): T {
        if (task.isComplete) {
            val e = task.exception
            // The exception is checked before the cancelled flag, so a failed task rethrows its
            // own exception, and only a cancelled task without one becomes a
            // CancellationException.
            if (e != null) {
                throw e
            } else if (task.isCanceled) {
                throw CancellationException("Task $task was cancelled normally.")
            } else {
                return task.result
            }
        }

        return suspendCancellableCoroutine { cont ->
            task.addOnCompleteListener(DirectExecutor) {
                val e = it.exception
                when {
                    e == null -> {
                        if (it.isCanceled) {
                            // Cancelling the continuation makes the awaiting caller see a
                            // CancellationException, the same outcome as the already-complete path
                            // above.
                            cont.cancel()
                        } else {
                            cont.resume(it.result)
                        }
                    }

                    else -> cont.resumeWithException(e)
                }
            }

            // Cancelling the coroutine also cancels the task's token source
            if (source != null) {
                cont.invokeOnCancellation {
                    source.cancel()
                }
            }
        }
    }
}
