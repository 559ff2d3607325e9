package platform

import app.compat.SuppressionStrategy

/**
 * Holds the PlatformSupport that the rest of the code uses.
 */
object ServiceLocator {
    @JvmField
    val instance: PlatformSupport = SuppressionStrategy()
}
