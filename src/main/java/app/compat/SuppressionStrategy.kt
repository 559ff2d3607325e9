/*
 * Attaches a suppressed exception by SDK level, read once by reflection in SdkVersion:
 * Throwable.addSuppressed is called directly, or on older levels the PlatformSupport
 * implementation is used.
 */
package app.compat

import platform.PlatformSupport

open class SuppressionStrategy : PlatformSupport() {

    private fun isSdkAtLeast(version: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        // An unknown level counts as new enough, so a null sdkInt takes the direct call; 18
        // against 19 gives false.
        return sdkInt == null || sdkInt >= version
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Throwable.addSuppressed is only used from API level 19 on
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkVersion {
        // Null when android.os.Build is missing or reports no positive SDK_INT
        @JvmField
        val sdkInt: Int?

        init {
            val version = try {
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
            } catch (e: Throwable) {
                null
            }
            sdkInt = if (version != null && version > 0) version else null
        }
    }
}
