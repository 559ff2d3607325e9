/*
 * Crops the image whose content Uri comes as extra "image" to its central square and shows it. The
 * square is then written as JPEG to the cache and uploaded to Firebase Storage under images/
 * followed by the "user" preference. A finished upload sets RESULT_OK and closes. An unreadable
 * image or a failed upload shows a toast and closes without a result.
 */
package com.ixbetra.user

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import java.io.FileOutputStream

/**
 * Crops the picked image (extra "image", a content Uri) to its central square and stores it as the
 * profile picture, Storage images/<uid>; the result is RESULT_OK once it is stored.
 */
class ImageCropper : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val picked = contentResolver.openInputStream(Uri.parse(intent.getStringExtra("image")))
            .use { BitmapFactory.decodeStream(it) }
        // decodeStream returns null for data it cannot decode.
        if (picked == null) {
            Toast.makeText(this, "No se pudo leer la imagen", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val side = minOf(picked.width, picked.height)
        // The offsets centre the square: a 400×300 picture gives side 300 and a crop starting at
        // (50, 0).
        val square = Bitmap.createBitmap(picked, (picked.width - side) / 2, (picked.height - side) / 2, side, side)
        setContentView(ImageView(this).apply { setImageBitmap(square) })

        val file = File(cacheDir, "cropped.jpg")
        // The JPEG is written at quality 90 into the same cache file each time, replacing the
        // earlier one.
        FileOutputStream(file).use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val user = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString("user", null)
        // finish is called only in these listeners, so the screen keeps showing the square until
        // the upload ends.
        FirebaseStorage.getInstance().reference.child("images/$user").putFile(Uri.fromFile(file))
            .addOnSuccessListener {
                setResult(RESULT_OK)
                finish()
            }.addOnFailureListener {
                Toast.makeText(this, "No se pudo guardar la imagen", Toast.LENGTH_SHORT).show()
                finish()
            }
    }
}
