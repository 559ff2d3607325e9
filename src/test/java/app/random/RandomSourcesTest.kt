/*
 * Checks that each IntSource gives more than one distinct value in 20 draws. It also checks that
 * StoredRandom keeps one Random per thread and that ThreadLocalRandomProvider hands out the JDK's
 * ThreadLocalRandom.
 */
package app.random

import app.random.threadlocal.ThreadLocalRandomProvider
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import java.util.concurrent.ThreadLocalRandom
import kotlin.concurrent.thread
import org.junit.Test

class RandomSourcesTest {
    /**
     * Passes when at least two of the twenty ints differ, so only a constant source fails.
     */
    private fun IntSource.varies() = (1..20).map { nextInt() }.toSet().size > 1

    @Test
    fun eachSourceGivesVaryingInts() {
        assertTrue(StoredRandom().varies())
        assertTrue(ThreadLocalRandomProvider().varies())
        assertTrue(IntSource.DefaultIntSource.varies())
    }

    @Test
    fun sourcesKeepOneRandomPerThread() {
        val stored = StoredRandom()
        assertSame(stored.random, stored.random)
        var other: java.util.Random? = null
        // A second thread reads stored.random, and it must get a different instance from the one
        // this thread sees.
        thread { other = stored.random }.join()
        assertNotSame(stored.random, other)
        // The provider returns ThreadLocalRandom.current() for the calling thread.
        assertSame(ThreadLocalRandom.current(), ThreadLocalRandomProvider().random)
    }
}
