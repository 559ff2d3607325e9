/*
 * Photo helpers: getExifRotation turns a file's EXIF orientation into degrees, and resizeBitmap
 * scales a bitmap, up or down, so its longer side is 1200 pixels with the aspect ratio kept.
 */
package app.sync2

import android.graphics.Bitmap
import android.media.ExifInterface
import java.io.File
import java.io.IOException

object ImageUtils {
    @JvmStatic
    fun getExifRotation(imagePath: String): Int {
        try {
            val file = File(imagePath)
            val exif = ExifInterface(file.absolutePath)
            return exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            ).let { orientation ->
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        // This is reached when reading EXIF throws IOException. A missing tag reads as normal and
        // also gives 0 above.
        return 0
    }

    @JvmStatic
    fun resizeBitmap(image: Bitmap): Bitmap {
        val MAX_IMAGE_SIZE = 1200f

        var resizedWidth = MAX_IMAGE_SIZE;
        var resizedHeight = MAX_IMAGE_SIZE;
        var finalWidth: Int
        val finalHeight: Int

        val aspectRatio = image.width / image.height.toFloat()

        // With a square box this tests for a tall image: 600x800 (0.75) gives 900x1200, and
        // 1600x800 gives 1200x600.
        if (resizedWidth / resizedHeight > aspectRatio) {
            finalWidth = (resizedHeight * aspectRatio).toInt()
            finalHeight = resizedHeight.toInt()
        } else {
            finalHeight = (resizedHeight / aspectRatio).toInt()
            finalWidth = resizedWidth.toInt()
        }

        return Bitmap.createScaledBitmap(
            image,
            finalWidth, finalHeight, true
        )
    }
}
