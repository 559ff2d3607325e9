package app.random.threadlocal

import app.random.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * A [RandomProvider] implementation that provides the [ThreadLocalRandom] of the current thread.
 */
class ThreadLocalRandomProvider : RandomProvider() {

    public override val random: Random
        get() = ThreadLocalRandom.current()
}
