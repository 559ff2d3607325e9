package app.random

import java.io.Serializable
import platform.ServiceLocator

/**
 * Represents an access to an integer source.
 */
abstract class IntSource {

    /**
     * Returns the next integer.
     */
    abstract fun nextInt(): Int

    /**
     * A default integer source which delegates to the shared source provided by [ServiceLocator].
     */
    companion object DefaultIntSource : IntSource(), Serializable {
        /**
         * Resolved once, when the companion is first initialised; later changes in ServiceLocator
         * are not seen.
         */
        private val shared: IntSource = ServiceLocator.instance.defaultIntSource()

        override fun nextInt(): Int = shared.nextInt()
    }
}
