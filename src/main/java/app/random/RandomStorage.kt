package app.random

import java.util.Random

/**
 * Keeps one java.util.Random per thread, made on the thread's first get().
 */
class RandomStorage : ThreadLocal<Random>() {
    /**
     * Each thread gets its own Random, so threads never share one instance.
     */
    override fun initialValue(): Random = Random()
}
