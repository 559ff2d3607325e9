/*
 * Tests TaskAwaiter.await on Play services tasks, both tasks already finished and tasks finished
 * only after the await has suspended. Each case is checked for a result, a failure and a
 * cancellation.
 */
package tasks

import android.os.Looper.getMainLooper
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.concurrent.CancellationException

@RunWith(RobolectricTestRunner::class) // Tasks use the main thread's Handler
class TaskAwaiterTest {
    private val cancel = CancellationTokenSource()
    /**
     * The source is tied to cancel's token, so cancelling the token ends the task as canceled.
     */
    private val source = TaskCompletionSource<Int>(cancel.token)

    /** Awaits [source]'s task, which is completed by [complete] only once the await has suspended. */
    private fun awaitPending(complete: () -> Unit): Result<Int> = runBlocking {
        // UNDISPATCHED runs the coroutine at once up to its first suspension, so the await is
        // already waiting when complete runs. runCatching turns a throw into a Result.
        val waiting = async(start = CoroutineStart.UNDISPATCHED) { runCatching { TaskAwaiter.await(source.task) } }
        complete()
        waiting.await()
    }

    /**
     * Awaits a task that is already done, so the await never suspends.
     */
    private fun awaitDone(task: com.google.android.gms.tasks.Task<Int>) = runBlocking { runCatching { TaskAwaiter.await(task) } }

    @Test
    fun successGivesTheResult() {
        assertEquals(5, awaitDone(Tasks.forResult(5)).getOrThrow())
        assertEquals(6, awaitPending { source.setResult(6) }.getOrThrow())
    }

    @Test
    fun failureThrowsTheTasksException() {
        for (result in listOf(awaitDone(Tasks.forException(IOException("disk"))),
                awaitPending { source.setException(IOException("disk")) })) {
            val e = result.exceptionOrNull()
            assertTrue(e is IOException && e.message == "disk")
        }
    }

    @Test
    fun cancellationThrowsCancellationException() {
        assertTrue(awaitDone(Tasks.forCanceled()).exceptionOrNull() is CancellationException)
        // The idle lets the main looper deliver the canceled task to the waiting await.
        assertTrue(awaitPending { cancel.cancel(); shadowOf(getMainLooper()).idle() }.exceptionOrNull() is CancellationException)
    }
}
