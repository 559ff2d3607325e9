package app.random

import java.util.Random

/**
 * An [IntSource] backed by a java.util.Random that subclasses provide.
 */
abstract class RandomProvider : IntSource() {
    abstract val random: Random

    /**
     * Every call goes to random, so the subclass decides whether it is shared or per thread.
     */
    override fun nextInt(): Int = random.nextInt()
}
