/*
 * Attaches a suppressed exception through a Throwable.addSuppressed method found by reflection,
 * and supplies a StoredRandom as an IntSource. The lookup runs once, when SuppressedMethods is
 * first used.
 */
package exception

import app.random.IntSource
import app.random.StoredRandom
import java.lang.reflect.Method

public class ThrowableHelper {
    public fun addSuppressed(cause: Throwable, exception: Throwable) {
        // If no addSuppressed method taking a single Throwable was found, the ?. call skips the
        // invoke and the exception is not attached.
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    public fun createIntSource(): IntSource = StoredRandom()

    private object SuppressedMethods {
        val addSuppressedMethod: Method?
        @Suppress("unused")
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod = methods.firstOrNull {
                it.name == "addSuppressed" &&
                        it.parameterTypes.singleOrNull() === Throwable::class.java
            }
            getSuppressedMethod = methods.firstOrNull {
                it.name == "getSuppressed"
            }
        }
    }

}
