/*
 * Hosts the sign-in screen and the main button inside the drawer layout, and restores the saved
 * user and stored base from shared preferences. Google sign-in runs in steps: the sign-in button
 * launches the Google intent, onActivityResult hands the result to handleSignInResult,
 * signInWithToken exchanges the ID token for a Firebase credential, and onSignInComplete stores
 * the Firebase uid and restarts the activity. onCreate must set up the views, the client, the
 * account and prefs before restoreUser and restoreTambo read them. The options menu adds a round
 * profile picture, cached on disk, that opens UserProfile.
 */
package com.ixbetra

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.sync2.ImageUtils
import com.ixbetra.drawer.DrawerActivity
import com.ixbetra.user.UserProfile
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.FirebaseStorage
import java.io.File

/**
 * Actividad principal de IXBETRA
 */
class MainActivity : DrawerActivity() {
    /**
     * Valor utilizado para la identificacion del login con Google
     */
    private val requestCode = 4

    /**
     * Boton de login con Google
     */
    lateinit var signInButton: SignInButton

    /**
     * Boton principal
     */
    lateinit var botonS: Button

    /**
     * Cliente para el login con Google
     */
    private lateinit var signInClient: GoogleSignInClient

    /**
     * Cuenta para el login con Firebase
     */
    private lateinit var auth: FirebaseAuth

    /**
     * Cuenta de usuario de Google
     */
    private var account: GoogleSignInAccount? = null

    /**
     * Preferencias de la aplicacion
     */
    private lateinit var prefs: SharedPreferences

    /**
     * Almacenamiento en la nube
     */
    private lateinit var storage: FirebaseStorage

    /**
     * Tag para los logs
     */
    private val TAG = "MainActivity"

    private fun signInWithToken(idToken: String?) {
        // The access token is passed as null, so only the ID token requested in onCreate's sign-in
        // options builds the credential.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task: Task<AuthResult?> ->
                onSignInComplete(this, task)
            }
    }

    /**
     * The activity is passed in explicitly and all state is reached through it, though it is
     * always the same instance that registered the listener.
     */
    private fun onSignInComplete(activity: MainActivity, task: Task<AuthResult?>) {
        if (task.isSuccessful) {
            Log.d(activity.TAG, "signInWithCredential:success")
            val user = activity.auth.currentUser
            val editor = activity.prefs.edit()
            // The uid is stored under "user", the same key restoreUser and onCreateOptionsMenu
            // read back; a successful task is expected to leave currentUser set.
            editor.putString("user", user!!.uid)
            editor.apply()
            activity.signInButton.visibility = View.GONE
            activity.botonS.visibility = View.VISIBLE
            // Finishing and restarting with the same intent runs onCreate again, so restoreUser
            // now finds a last signed-in Google account and shows the main button.
            activity.finish()
            activity.startActivity(activity.intent)
        } else {
            Log.w(activity.TAG, "signInWithCredential:failure", task.exception)
            Toast.makeText(
                AppContext.getInstance(),
                "Hubo un problema al validar la cuenta",
                Toast.LENGTH_SHORT
            ).show()
            // On failure the sign-in button stays available so the user can retry.
            activity.signInButton.visibility = View.VISIBLE
            activity.botonS.visibility = View.GONE
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount?>) {
        try {
            // getResult throws ApiException when Google sign-in failed or was cancelled, which
            // skips the Firebase step entirely.
            val account = completedTask.getResult(ApiException::class.java)

            if (account!!.email != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("account", account.email!!)
            }

            signInWithToken(account.idToken)
        } catch (e: ApiException) {
            // Only the status code is logged; the button visibility is left as it was.
            Log.w(TAG, "signInResult:failed code=" + e.statusCode)
        }
    }

    fun restoreUser() {
        // This holds the value read before any write below, so on the first pass after sign-in the
        // Crashlytics user id is not set here.
        val user = prefs.getString("user", null)
        // account comes from GoogleSignIn.getLastSignedInAccount in onCreate, so null means no
        // Google session is cached on this device.
        if (account == null) {
            signInButton.visibility = View.VISIBLE
            botonS.visibility = View.GONE
            setSignInText(signInButton)
        } else {
            if (user == null) {
                val ed = prefs.edit()
                // Fills the preference from the current Firebase uid when a Google account exists
                // but no uid was saved yet.
                ed.putString("user", auth.uid)
                ed.apply()
            }
            signInButton.visibility = View.GONE
            botonS.visibility = View.VISIBLE

            if (account!!.email != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("account", account!!.email!!)
            }

            if (user != null) {
                FirebaseCrashlytics.getInstance().setUserId(user)
                FirebaseCrashlytics.getInstance().setCustomKey("account id", user)
            }
        }
    }

    /**
     * Copies the saved base name, path, idTambo and modification time into userState, but only
     * when the stored path still exists on disk.
     */
    fun restoreTambo() {
        val tmbnombre = prefs.getString("tamboNombre", null)
        val tmbruta = prefs.getString("tamboRuta", null)
        val idTambo = prefs.getString("idTambo", null)
        val tmbmodificado = prefs.getLong("modificado", 0)
        // Nothing is restored unless both the name and the path were saved; a missing modificado
        // defaults to 0.
        if (tmbnombre == null || tmbruta == null) return
        // The Notas, Fotos and Temp folders under filesDir are created on each restore that gets
        // past the check above, even if the base file itself turns out to be gone.
        val ArchivoNotas = File(this.filesDir.toString() + "/Notas")
        if (!ArchivoNotas.exists()) {
            ArchivoNotas.mkdirs()
        }
        val ArchivoFotos = File(this.filesDir.toString() + "/Fotos")
        if (!ArchivoFotos.exists()) {
            ArchivoFotos.mkdirs()
        }
        val temp = File(this.filesDir.toString() + "/Temp")
        if (!temp.exists()) {
            temp.mkdirs()
        }
        val auxtambo = File(tmbruta)
        // A saved path whose file no longer exists clears all four userState values, so no stale
        // base stays selected, and asks the user to pick it again.
        if (!auxtambo.exists()) {
            userState.userName = null
            userState.dbName = null
            userState.hba = null
            userState.updatedAt = 0
            Toast.makeText(
                AppContext.getInstance(),
                "Seleccione nuevamente la base",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        userState.userName = tmbnombre
        userState.dbName = tmbruta
        userState.hba = idTambo
        userState.updatedAt = tmbmodificado
        updateTamboGroup(userState.userName)
        botonS.text = resources.getString(R.string.CambiarTambo, userState.userName)
    }

    /**
     * Replaces the label of the first TextView child of the SignInButton with R.string.Ingresar;
     * later children are left untouched. The button must not be null.
     */
    protected fun setSignInText(button: SignInButton?) {
        for (i in 0 until button!!.childCount) {
            val v = button.getChildAt(i)

            if (v is TextView) {
                v.setText(R.string.Ingresar)
                return
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from getSignInIntent((GoogleApiClient) method
        if (requestCode == this.requestCode) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    /**
     * super is not called, so back never closes the activity directly; only choosing "Si" calls
     * finish, and "No" just dismisses the dialog.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setMessage("¿Salir de IXBETRA?")
            .setTitle("Salir")
            .setCancelable(false)
            .setPositiveButton(
                "Si"
            ) { _: DialogInterface?, _: Int -> finish() }
            .setNegativeButton("No", null)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater =
            this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.activity_main, null, false)
        // The layout is inserted at index 0 of the drawer's content frame so it sits beneath any
        // views already there.
        contentFrame!!.addView(contentView, 0)
        tamboPath = "MainActivity"
        title = "IXBETRA"
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        signInClient = GoogleSignIn.getClient(this, gso)
        auth = FirebaseAuth.getInstance()
        account = GoogleSignIn.getLastSignedInAccount(this)
        botonS = findViewById(R.id.BotonS)
        signInButton = findViewById(R.id.sign_in_button)
        signInButton.setOnClickListener {
            val signInIntent = signInClient.signInIntent
            startActivityForResult(signInIntent, requestCode)
        }
        // prefs must be assigned before restoreUser and restoreTambo, which both read it.
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
        restoreUser()
        restoreTambo()
        botonS.setOnClickListener { openFolderPicker() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_activity, menu)
        storage = FirebaseStorage.getInstance()
        // The profile icon is only added when a Google account is cached and no item with id 0
        // exists yet.
        if (menu.findItem(0) == null && account != null) {
            val user = prefs.getString("user", null)
            try {
                val LocalFile =
                    File(AppContext.getInstance().cacheDir.toString() + "/images.jpg")
                val res = AppContext.getInstance().resources
                if (!LocalFile.exists()) {
                    // The remote image is looked up under images/ followed by the stored uid.
                    val imageRef = storage.reference.child("images/$user")
                    val mytask = imageRef.getFile(LocalFile)
                    // The download is asynchronous, so the item is added later from a listener;
                    // the catch below does not cover exceptions thrown inside these listeners.
                    mytask.addOnSuccessListener { taskSnapshot: FileDownloadTask.TaskSnapshot? ->
                        var bitmap = BitmapFactory.decodeFile(LocalFile.path)
                        bitmap = ImageUtils.resizeBitmap(bitmap)
                        val croppedBmp = RoundedBitmapDrawableFactory.create(res, bitmap)
                        croppedBmp.isCircular = true
                        menu.add("profile").setIcon(croppedBmp).setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS
                        )
                    }.addOnFailureListener { exception: Exception? ->
                        menu.add("profile").setIcon(R.drawable.ic_user).setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS
                        )
                    }
                } else {
                    var bitmap = BitmapFactory.decodeFile(LocalFile.path)
                    bitmap = ImageUtils.resizeBitmap(bitmap)
                    val croppedBmp = RoundedBitmapDrawableFactory.create(res, bitmap)
                    croppedBmp.isCircular = true
                    menu.add("profile").setIcon(croppedBmp).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS
                    )
                }
            } catch (e: NullPointerException) {
                // A NullPointerException raised while building the icon synchronously is only
                // reported to Crashlytics, and the menu is still shown.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle?.onOptionsItemSelected(item) == true) {
            return true
        }
        // The profile item is recognized by its title, which matches the "profile" string given to
        // menu.add.
        if (item.title == "profile") {
            userState.setScreen("Main")
            val profileIntent = Intent(this, UserProfile::class.java)

            // userState is passed as the "datos" extra after setting its screen to "Main".
            profileIntent.putExtra("datos", userState)
            startActivity(profileIntent)
            return true
        }
        // Any other item opens the Settings activity and is then also handed to the superclass.
        startActivity((Intent(this, Settings::class.java)))
        return super.onOptionsItemSelected(item)
    }
}
