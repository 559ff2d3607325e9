/*
 * Lists the ".dat" database files in the app's private files directory and lets the user pick one,
 * which is returned to the caller through setResult, or delete one with a long press. The sync
 * button gets a fresh Firebase ID token and passes it, with the cached Google account and the
 * UserState extra, to SyncUpdater.syncDatabases. SyncCallback then reloads the list and restores
 * the button. The shared syncing flag blocks repeat taps, back navigation and the periodic refresh
 * while a button sync runs. onActivityResult turns a Google sign-in into a Firebase session,
 * stores the uid, starts a sync with ReloadCallback and begins a once-a-second list refresh. The
 * callbacks and the refresh loop reach filesDir through the static instance set in onCreate, so
 * onCreate must have run first.
 */
package com.ixbetra.fileExplorer

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import app.sync.SyncUpdater
import app.sync2.DatabaseConfig
import adapters.FileAdapter
import cattle.records.CattleDbHelper
import com.ixbetra.AppContext
import com.ixbetra.R
import com.ixbetra.UserState
import com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount
import com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import androidx.appcompat.app.AppCompatActivity
import model.FileItem
import logging.AuthLog
import java.io.File
import java.io.IOException
import java.util.Collections

class Folder : AppCompatActivity() {
    /**
     * Compared with requestCode in onActivityResult to recognise the Google sign-in result.
     */
    private val signInRequestCode = 3
    lateinit var button: Button
    /**
     * Set only after a button-started sync has its token, and cleared by SyncCallback or by the
     * error handler in the click listener; read by the click handler, onBackPressed and the
     * refresh loop.
     */
    var syncing: Boolean = false
    /**
     * Assigned in onCreate and then used with !!, so it must not be read before onCreate runs.
     */
    private var auth: FirebaseAuth? = null
    lateinit var prefs: SharedPreferences
    /**
     * Taken from the launch intent under "datos" and passed with !! to syncDatabases; if the extra
     * is absent, the NullPointerException lands in the catch blocks around those calls.
     */
    private var userState: UserState? = null
    lateinit var listView: ListView
    lateinit var emptyFolderLabel: TextView
    private lateinit var firebaseAnalytics: FirebaseAnalytics;

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.baseline_arrow_back_24)
        setContentView(R.layout.select_tambo)
        // Set before refreshFileList and before any listener can fire, because SyncCallback,
        // ReloadCallback and the refresh loop get filesDir through getActivity().
        instance = this
        // Fills the list at start; refreshFileList also hides the loading panel at its end.
        refreshFileList(filesDir, null)
        button = this.findViewById(R.id.buttonSync)
        auth = FirebaseAuth.getInstance()
        // The "user" key holds the Firebase uid written after sign-in in onActivityResult; while
        // it is absent the sync button does nothing.
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
        userState = intent.getParcelableExtra<UserState>("datos")
        val crashlytics = FirebaseCrashlytics.getInstance()
        firebaseAnalytics = Firebase.analytics

        button.setOnClickListener {
            // Taps made while a sync is running are ignored. The syncing flag is cleared by
            // SyncCallback, or below when the sync cannot start.
            if (!syncing) {
                // A null value skips the whole branch, so the button stays enabled and no message
                // is shown.
                val user = prefs.getString("user", null)
                firebaseAnalytics.logEvent("firebase_sync") {
                    param("user", user.toString())
                }
                if (user != null) {
                    button.isEnabled = false
                    // The cached Google account is required here and is passed to syncDatabases
                    // along with the token.
                    val account = getLastSignedInAccount(this)!!
                    val currentUser = auth!!.currentUser
                    // A stored uid does not guarantee a live Firebase session; without one the
                    // button is re-enabled and no sync starts.
                    if (currentUser == null) {
                        Toast.makeText(
                            instance,
                            "Error al sincronizar",
                            Toast.LENGTH_SHORT
                        ).show()
                        button.isEnabled = true
                        return@setOnClickListener
                    }
                    // getIdToken(true) forces a server refresh instead of a cached token, so
                    // everything below runs later, in the completion listener.
                    currentUser.getIdToken(true).addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                try {
                                    val idToken = task.result!!.token
                                    Toast.makeText(
                                        instance,
                                        "Sincronizando con la nube",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    button.text = "Sincronizando..."
                                    button.isEnabled = false;
                                    // From here until SyncCallback runs, taps are ignored, back is
                                    // refused and the refresh loop skips its reload.
                                    syncing = true;
                                    // The list is hidden and the spinner shown; SyncCallback's
                                    // refreshFileList hides the spinner but only shows the list
                                    // again if matching files exist.
                                    findViewById<View>(R.id.listView1).visibility =
                                        View.GONE
                                    findViewById<View>(R.id.loadingPanel).visibility =
                                        View.VISIBLE
                                    // SyncCallback receives the names of removed files, reloads
                                    // the list without them and resets the button and syncing.
                                    SyncUpdater.syncDatabases(
                                        account,
                                        idToken!!,
                                        this,
                                        userState!!,
                                        SyncCallback(this)
                                    )
                                } catch (e: NullPointerException) {
                                    // Covers a missing token or userState: restores the idle
                                    // button and flag, and the reload also dismisses the loading
                                    // panel.
                                    e.printStackTrace()
                                    button.text = "Sincronizar"
                                    button.isEnabled = true;
                                    syncing = false
                                    refreshFileList(filesDir, null)
                                    crashlytics.log(e.toString())
                                    Toast.makeText(
                                        instance,
                                        "Error al sincronizar",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                // syncing was not yet set on this path, so only the button needs
                                // restoring.
                                button.text = "Sincronizar"
                                button.isEnabled = true;
                                val exception = task.exception
                                crashlytics.log(exception!!.toString())
                            }
                        }
                }
            }
        }
    }

    /**
     * Shows every non-directory ".dat" file in directory, skipping names listed in removed. Pass null to
     * show all of them. When no file matches, the previous adapter and visibility are left
     * unchanged.
     */
    fun refreshFileList(directory: File, removed: ArrayList<String>?) {
        // listFiles returns null if the directory cannot be listed; files!! then throws inside the
        // try, and the catch leaves fls empty.
        val files = directory.listFiles()
        val fls: MutableList<FileItem> = ArrayList()
        try {
            // These are your filtered Files
            for (file in files!!) {
                // Entries in removed are compared with the full file name including ".dat".
                if (!file.isDirectory && file.name.endsWith(".dat") && !(removed != null && removed.contains(file.name))
                ) {
                    // The display name is the text before the first dot: "norte_a.dat" gives
                    // "norte_a", and "a.b.dat" gives "a".
                    fls.add(
                        FileItem(
                            file.name.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()[0], file.lastModified(), file.absolutePath
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (fls.size > 0) {
            // Uses FileItem's natural ordering, so FileItem must be Comparable.
            Collections.sort(fls)
            // Each call builds a new adapter and new listeners; they capture this call's fls and
            // adapter, and the one-second refresh loop replaces them on every tick.
            val adapter = FileAdapter(this, R.layout.file_view, fls)
            listView = findViewById(R.id.listView1)
            emptyFolderLabel = findViewById(R.id.carpetaVacia)
            listView.visibility = View.VISIBLE;
            emptyFolderLabel.visibility = View.GONE;
            listView.adapter = adapter

            listView.onItemClickListener =
                AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->

                    val item = adapter.getItem(position)
                    val intent = Intent()
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    // The chosen path is recorded so later crash reports carry it.
                    crashlytics.setCustomKey("archivo_seleccionado", item!!.path)
                    // The file is opened as a database only to build a label from its Tambos
                    // table; failures are printed, and the selection is still returned.
                    val db = CattleDbHelper(instance, item.path, null, DatabaseConfig.DB_VERSION)
                    try {
                        if (db.checkDatabase()) {
                            db.openDatabase()
                            try {
                                val tambos =
                                    db.rawQuery("SELECT NombreTambo FROM Tambos")
                                // Only the first row is used. The label is the name before its
                                // first underscore plus NombreTambo: "norte_01" with "La
                                // Esperanza" gives "norte - La Esperanza". An empty table or a
                                // failed query leaves "archivo_nombre" unset.
                                if (tambos.count > 0) {
                                    tambos.moveToFirst()
                                    intent.putExtra(
                                        "archivo_nombre",
                                        item.name.split("_".toRegex()).dropLastWhile { it.isEmpty() }
                                            .toTypedArray()[0] + " - " + tambos.getString(
                                            tambos
                                                .getColumnIndexOrThrow("NombreTambo")
                                        )
                                    )
                                }
                                tambos.close()
                            } catch (error: Exception) {
                                error.printStackTrace()
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Runs whether or not the database was opened.
                    db.close()
                    // Path and last-modified time are always returned with RESULT_OK, and finish
                    // hands them to the caller.
                    intent.putExtra("archivo_seleccionado", item.path)
                    intent.putExtra("Modificado", item.lastmodified)
                    setResult(RESULT_OK, intent)
                    finish()
                }

            listView
                .onItemLongClickListener =
                AdapterView.OnItemLongClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                    val item = adapter.getItem(position)
                    AlertDialog.Builder(this@Folder)
                        .setTitle("Eliminar")
                        .setMessage("¿Eliminar base ${item!!.name} del dispositivo?")
                        .setPositiveButton(
                            android.R.string.yes
                        ) { dialog: DialogInterface, which: Int ->
                            File(item.path).delete()
                            // The row is removed by position from fls, the list given to this
                            // adapter, and the adapter is told to redraw; the result of delete()
                            // is not checked.
                            fls.removeAt(position)
                            adapter.notifyDataSetChanged()
                            Toast.makeText(
                                this@Folder,
                                "Base de datos eliminada",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        .setNegativeButton(
                            android.R.string.no
                        ) { dialog: DialogInterface?, which: Int -> }.show()
                    // Returning true consumes the long press so the item click, which selects and
                    // finishes, does not also fire.
                    true
                }
        }
        // Runs even when nothing matched, which is how the sync error path and the refresh loop
        // dismiss the spinner.
        findViewById<View>(R.id.loadingPanel).visibility = View.GONE
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == signInRequestCode) {
            val signedInAccountFromIntent: Task<GoogleSignInAccount> =
                getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in was cancelled or failed; the catch
                // below only prints it, and the refresh loop still starts.
                val account = signedInAccountFromIntent.getResult(ApiException::class.java)
                // The Google ID token is exchanged for a Firebase credential.
                val credential = GoogleAuthProvider.getCredential(account.idToken, null)
                auth!!.signInWithCredential(credential)
                    .addOnCompleteListener(
                        this
                    ) { task ->
                        if (task.isSuccessful) {
                            Log.d(AuthLog.TAG, "signInWithCredential:success")
                            val user = auth!!.currentUser
                            // Storing the uid under "user" is what lets the sync button work on
                            // later taps.
                            val editor = prefs.edit()
                            editor.putString("user", user!!.uid)
                            editor.apply()
                            val currentUser = auth!!.currentUser
                            if (currentUser != null) {
                                currentUser.getIdToken(true)
                                    ?.addOnCompleteListener { tokenTask ->
                                        if (tokenTask.isSuccessful) {
                                            try {
                                                // Unlike the button path, this sync uses
                                                // ReloadCallback, which only reloads the list;
                                                // syncing and the button are not changed, so taps
                                                // and back stay allowed.
                                                val idToken = tokenTask.result.token
                                                SyncUpdater.syncDatabases(
                                                    account,
                                                    idToken!!,
                                                    this@Folder,
                                                    userState!!,
                                                    ReloadCallback(this@Folder)
                                                )
                                            } catch (e: NullPointerException) {
                                                e.printStackTrace()
                                                Toast.makeText(
                                                    instance, "Error al sincronizar",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        }
                                    }
                            }
                        } else {
                            Log.w(AuthLog.TAG, "signInWithCredential:failure", task.exception)
                            Toast.makeText(
                                AppContext.getInstance(),
                                "Hubo un problema al validar la cuenta",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
            } catch (e: ApiException) {
                e.printStackTrace()
            }
            // Starts a refresh of the file list every second. It runs whether or not sign-in
            // succeeded, stops once this activity is destroyed, and leaves the list hidden while
            // a button sync runs.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (isDestroyed) return
                    val ctx: Context? = getActivity()
                    if (!syncing) refreshFileList(ctx!!.filesDir, null)
                    // The runnable reschedules itself; every sign-in result starts another chain,
                    // so several can run at once.
                    handler.postDelayed(this, 1000)
                }
            }, 1000)
        }
    }

    companion object {
        /**
         * The most recently created Folder; onCreate overwrites it and nothing here clears it.
         */
        private var instance: Folder? = null
        fun getActivity(): Folder? {
            return instance
        }
    }

    override fun onBackPressed() {
        // Back is refused during a button sync so the activity stays alive for SyncCallback;
        // otherwise finish runs without setResult, and the caller receives RESULT_CANCELED.
        if (syncing) Toast.makeText(
            AppContext.getInstance(),
            "Sincronización en progreso, aguarde a que finalice",
            Toast.LENGTH_SHORT
        ).show() else finish()
    }
}
