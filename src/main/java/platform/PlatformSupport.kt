package platform

import app.random.IntSource
import exception.ThrowableHelper

/**
 * The platform's helpers: attaching suppressed exceptions and the default integer source.
 * The base form passes both on to ThrowableHelper; subclasses override what their platform does natively.
 */
open class PlatformSupport {
    /**
     * Created with every instance, including subclasses that override both methods.
     */
    private val helper = ThrowableHelper()

    open fun addSuppressed(cause: Throwable, exception: Throwable) = helper.addSuppressed(cause, exception)

    open fun defaultIntSource(): IntSource = helper.createIntSource()
}
