/*
 * Downloads the profile picture from Storage images/ followed by the "user" preference into a
 * temporary file. It then shows it scaled to fit in a full-screen ImageView.
 */
package com.ixbetra.user

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.storage.FirebaseStorage
import java.io.File

/** The profile picture (Storage images/<uid>) at full size. */
class UserImageFullscreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        setContentView(image)
        val user = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString("user", null)
        // The temporary file has the suffix "jpg" with no dot and lives in the default temp
        // directory.
        val localFile = File.createTempFile("images", "jpg")
        FirebaseStorage.getInstance().reference.child("images/$user").getFile(localFile)
            .addOnSuccessListener { image.setImageBitmap(BitmapFactory.decodeFile(localFile.path)) }
    }
}
