package app.random

import java.util.Random

/**
 * A [RandomProvider] implementation that takes its random from a [RandomStorage].
 */
class StoredRandom : RandomProvider() {

    private val storage = RandomStorage()

    override val random: Random
        get() = storage.get()
}
