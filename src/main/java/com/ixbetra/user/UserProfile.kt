/*
 * Shows and edits the signed-in user's profile. On creation it takes the email from the last
 * Google account and loads the name and company from the Firestore document "profile" in a
 * collection named after the "user" preference. It also shows the picture stored under
 * "images/<user>" in Firebase Storage. A context menu on either image button offers a fullscreen
 * view or a new upload, which passes through request codes 1 (permission, below Android 13), 22
 * (picker) and 3 (cropper) before the screen restarts itself. saveProfile writes the fields back,
 * and logout clears sign-in, preferences and .dat files before opening MainActivity.
 */
package com.ixbetra.user

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.sync2.ImageUtils
import com.ixbetra.MainActivity
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.drawer.DrawerActivity
import com.ixbetra.model.User
import com.ixbetra.ui.RoundedImage
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import java.io.IOException

/**
 * Views and Firebase handles are lateinit and assigned in onCreate, so every other method assumes
 * onCreate has run; imageBtn and defaultImageBtn are shown alternately, the rounded one only after
 * a stored picture loads.
 */
class UserProfile : DrawerActivity(), PopupMenu.OnMenuItemClickListener {

    private lateinit var imageBtn: RoundedImage
    lateinit var defaultImageBtn: ImageButton
    lateinit var emailEditText: EditText
    lateinit var nameEditText: EditText
    lateinit var companyEditText: EditText
    lateinit var prefs: SharedPreferences
    lateinit var account: GoogleSignInAccount
    lateinit var db: FirebaseFirestore
    lateinit var storage: FirebaseStorage
    /**
     * Built only in logout, so it is null until the user logs out.
     */
    private var signInClient: GoogleSignInClient? = null

    // Requests the storage read permission on older Android versions and reports what is still missing
    private fun getMissingPermissions(): ArrayList<String> {
        val missingPermissions = ArrayList<String>()
        // From Android 13 on, no check is made, so the list comes back empty and the caller opens
        // the picker at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                missingPermissions.add(READ_EXTERNAL_STORAGE)
                // Request code 1 is matched in onRequestPermissionsResult, which opens the picker
                // if granted; the caller sees a non-empty list and skips opening it, so the picker
                // starts only once.
                ActivityCompat.requestPermissions(this, arrayOf(READ_EXTERNAL_STORAGE), 1)
            }
        }
        return missingPermissions
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Code 22 is the picker result; the chosen content URI goes to ImageCropper as the string
        // extra "image", and the cropper's result returns as code 3.
        if(requestCode == 22 && resultCode == Activity.RESULT_OK && data != null && data.data != null)
        {
            try
            {
                val intent = Intent(this, ImageCropper::class.java)
                val dato = data.data
                intent.putExtra("image", dato!!.toString())
                startActivityForResult(intent, 3)
            }
            catch(e: IOException)
            {
                e.printStackTrace()
            }
        }
        // After a successful crop the activity closes and starts again with its own launch intent,
        // so onCreate reruns and loadProfileImage fetches the stored picture again.
        if(requestCode == 3 && resultCode == RESULT_OK)
        {
            finish()
            startActivity(intent)
        }
    }

    private fun loadProfileImage() {
        val user = prefs.getString("user", null)
        // The temp file holds the downloaded picture only for decoding, and is deleted once it is
        // decoded or the download fails.
        val localFile = File.createTempFile("images", "jpg")
        val storageRef = storage.reference
        // Pictures are keyed by the same "user" preference that names the Firestore collection.
        val almacenarImagenReferencia = storageRef.child("images/${user}")
        almacenarImagenReferencia.getFile(localFile).addOnSuccessListener {
            val bitmap = BitmapFactory.decodeFile(localFile.path)
            localFile.delete()
            val resizeBitmap = ImageUtils.resizeBitmap(bitmap)
            var drawable = BitmapDrawable(this.resources, resizeBitmap)
            imageBtn.setImageDrawable(drawable)
            // The default button is hidden only on success; on a failed download it stays visible.
            imageBtn.visibility = View.VISIBLE
            defaultImageBtn.visibility = View.GONE

        }.addOnFailureListener { localFile.delete() }
    }

    private fun loadProfile() {
        var user = prefs.getString("user", null)

        // Both the stored user id and the account email are needed; if either is missing, the
        // fields stay empty.
        if (user != null && account.email != null) {
            emailEditText.setText(account.email)
            // Removing the key listener makes the email field read-only, since its value comes
            // from the Google account.
            emailEditText.keyListener = null
            // The read is asynchronous, so name and company fill in when the document arrives; if
            // the document does not exist, toObject yields null and the fields are set empty.
            db.collection(user).document("profile").get().addOnSuccessListener { result ->
                val user = result.toObject(User::class.java)
                nameEditText.setText(user?.name)
                companyEditText.setText(user?.company)
            }.addOnFailureListener { e ->
                Log.w("User Profile", "Error writing document", e)
            }
        }
    }

    fun logout(view: View) {
        // Signs out of Firebase first, then out of a Google client built with email and ID-token
        // options.
        FirebaseAuth.getInstance().signOut()
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(getString(R.string.default_web_client_id))
            .build()
        signInClient = GoogleSignIn.getClient(this, gso)
        signInClient!!.signOut()

        // Clearing the preferences removes the "user" key that loadProfile, loadProfileImage and
        // saveProfile depend on.
        prefs.edit().clear().apply()

        // Only top-level files ending in .dat are deleted; directories and other files are left.
        this.filesDir.listFiles()!!.forEach {
            if (!it.isDirectory) {
                val fileName = it.name
                if (fileName.endsWith(".dat")) {
                    it.delete()
                }
            }
        }

        val nextIntent = Intent(this, MainActivity::class.java)
        // userState is passed on under "datos", the same key onCreate reads it from.
        nextIntent.putExtra("datos", userState)
        startActivity(nextIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tamboPath = "Perfil"

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.profile, null, false)
        // The profile layout is inserted as the first child of the drawer's content frame.
        contentFrame?.addView(contentView, 0)
        firebaseAnalytics = Firebase.analytics
        val actionBar = supportActionBar
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
        // onCreate needs a UserState extra under "datos" and a last signed-in Google account; if
        // either is missing, the !! throws.
        userState = intent.getParcelableExtra<UserState>("datos")!!
        imageBtn = findViewById(R.id.imageBtn)
        defaultImageBtn = findViewById(R.id.defaultImageBtn)
        emailEditText = findViewById(R.id.emailEditText)
        nameEditText = findViewById(R.id.nameEditText)
        companyEditText = findViewById(R.id.companyEditText)
        db = FirebaseFirestore.getInstance()
        storage = FirebaseStorage.getInstance()
        account = GoogleSignIn.getLastSignedInAccount(this)!!
        // Both buttons open the same popup, whichever one is currently visible.
        registerForContextMenu(imageBtn)
        registerForContextMenu(defaultImageBtn)

        loadProfile()

        loadProfileImage()

        if (userState.userName != null) {
            userState.userName?.let { super.updateTamboGroup(it) }
        }

        actionBar!!.setTitle("Perfil")
    }

    /**
     * Instead of filling the system context menu, a themed PopupMenu is shown, and its clicks go
     * to onMenuItemClick because this activity is the listener.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val wrapper = ContextThemeWrapper(this, R.style.popup) // Estilo personalizado para el menú
        val popup = PopupMenu(wrapper, v) // Usamos el wrapper en lugar de Context

        val inflater: MenuInflater = popup.menuInflater
        popup.setOnMenuItemClickListener(this)
        inflater.inflate(R.menu.user_profile_actions, popup.menu)

        popup.show()
    }

    @Suppress("DEPRECATION", "unused")
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // ampliar opens the fullscreen viewer; uploadImage logs an analytics event and opens the
        // picker directly only when no permission is missing, otherwise the permission callback
        // opens it.
        return when (item.itemId) {
            R.id.ampliar -> {
                startActivity(Intent(this, UserImageFullscreen::class.java))
                true
            }
            R.id.uploadImage -> {
                try {
                    val bundle = Bundle()
                    firebaseAnalytics.logEvent("user_image_upload", bundle)
                    val missingPermissions = getMissingPermissions()
                    if(missingPermissions.size == 0) {
                        val intent = Intent()
                        intent.type = "image/*"
                        intent.action = Intent.ACTION_GET_CONTENT
                        startActivityForResult(
                            Intent.createChooser(intent, "Select Image from here..."),
                            22
                        )

                    }
                }
                catch (e: Exception) {
                    android.util.Log.w("creating file error", e.toString())
                }
                // Returns true even when the picker did not open, so the click always counts as
                // handled.
                true
            }
            else -> super.onContextItemSelected(item)
        }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only request code 1, from getMissingPermissions, is handled; a denial does nothing
        // further.
        if(requestCode == 1) {
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(Intent.createChooser(intent, "Select Image from here..."), 22)
            }
        }
    }

    /**
     * set stores a new User with the user id and all three fields, replacing the whole document;
     * the email comes from the read-only field filled in loadProfile.
     */
    fun saveProfile(v: View) {
        var user = prefs.getString("user", null)
        // Without a stored user, nothing is saved and no message is shown.
        if (user != null) {
            val data = User(user, nameEditText.text.toString(), emailEditText.text.toString(), companyEditText.text.toString())
            val bundle = Bundle()
            firebaseAnalytics.logEvent("update_profile", bundle)
            db.collection(user).document("profile").set(data).addOnSuccessListener {
                Toast.makeText(this, "Perfil guardado", Toast.LENGTH_SHORT).show()
            }.addOnFailureListener {
                Toast.makeText(this, "Error al guardar perfil", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
