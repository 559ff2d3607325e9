/*
 * Checks that ThrowableHelper.addSuppressed attaches the second exception as the first one's only
 * suppressed exception.
 */
package exception

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class ThrowableHelperTest {
    @Test
    fun addSuppressedAttachesTheException() {
        val cause = IllegalStateException("cause")
        val extra = RuntimeException("extra")
        ThrowableHelper().addSuppressed(cause, extra)
        assertArrayEquals(arrayOf<Throwable>(extra), cause.suppressed)
    }
}
