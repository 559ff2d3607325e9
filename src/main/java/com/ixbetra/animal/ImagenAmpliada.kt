/*
 * Shows one animal's photo over the whole screen. The path is built from the hba and caption of
 * the UserState passed as "datos". The file is decoded, passed through ImageUtils.resizeBitmap and
 * redrawn turned by its EXIF rotation. When there is no photo, the sinImagen text is shown
 * instead.
 */
package com.ixbetra.animal

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.sync2.ImageUtils
import com.ixbetra.AppContext
import com.ixbetra.R
import com.ixbetra.UserState
import java.io.File

/**
 * The animal's photo, files/Fotos/<hba>-<RP>.jpg, over the whole screen, turned as its EXIF says;
 * without one it says "No hay imagen cargada".
 */
class ImagenAmpliada : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.imagen_ampliada)
        val userState = intent.getParcelableExtra<UserState>("datos")!!
        val photo = File(
            AppContext.getInstance().filesDir.toString() + "/Fotos/" +
                userState.hba + "-" + userState.caption + ".jpg"
        )
        // decodeFile gives null for a file it cannot decode, so an unreadable photo ends in the
        // same branch as a missing one.
        val bitmap = if (photo.exists()) BitmapFactory.decodeFile(photo.absolutePath) else null
        if (bitmap != null) {
            val sized = ImageUtils.resizeBitmap(bitmap)
            val matrix = Matrix()
            matrix.postRotate(ImageUtils.getExifRotation(photo.absolutePath).toFloat())
            // createBitmap with the rotation matrix sizes the new bitmap to the rotated bounds, so
            // a 90-degree turn swaps width and height; true filters the result.
            findViewById<ImageView>(R.id.imagen).setImageBitmap(
                Bitmap.createBitmap(sized, 0, 0, sized.width, sized.height, matrix, true)
            )
        } else {
            findViewById<TextView>(R.id.sinImagen).visibility = View.VISIBLE
        }
    }
}
