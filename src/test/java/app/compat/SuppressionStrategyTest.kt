/*
 * Checks that SuppressionStrategy.addSuppressed attaches the second throwable to the first,
 * leaving it as the only entry in the cause's suppressed array.
 */
package app.compat

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SuppressionStrategyTest {
    @Test
    fun addSuppressedAttachesTheException() {
        val cause = IllegalStateException("cause")
        val extra = RuntimeException("extra")
        SuppressionStrategy().addSuppressed(cause, extra)
        assertArrayEquals(arrayOf<Throwable>(extra), cause.suppressed)
    }
}
