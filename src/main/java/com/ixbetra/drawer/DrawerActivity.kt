/*
 * Provides a base activity with a navigation drawer that other screens extend. onCreate fills an
 * expandable list from expandableList and menuIcons through DrawerListAdapter, and group and child
 * clicks go to navigateTo. navigateTo starts the chosen screen and passes the shared companion
 * userState under the extra "datos". When the tambo or folder picker returns, onActivityResult
 * updates userState, reads idTambo from the Animales table into hba, saves the choice in
 * MisPreferencias and restarts MainActivity. Subclasses set title before onPostCreate and may call
 * updateTamboGroup or openFolderPicker.
 */
package com.ixbetra.drawer

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.drawerlayout.widget.DrawerLayout

import adapter.DrawerListAdapter

import cattle.records.CattleDbHelper

import app.sync2.CloudUploadDialog
import app.sync2.DatabaseConfig

import com.ixbetra.AppContext
import com.ixbetra.MainActivity
import com.ixbetra.R
import com.ixbetra.Reproduccion
import com.ixbetra.Settings
import com.ixbetra.UserState
import com.ixbetra.animal.Animal
import com.ixbetra.calf.Calf
import com.ixbetra.fileExplorer.Folder
import com.ixbetra.history.History
import com.ixbetra.produccion.Produccion
import com.ixbetra.reports.Inconsistencia
import com.ixbetra.reports.forDeliverAndDry.ForDeliverAndDry
import com.ixbetra.tacto.Tacto
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class DrawerActivity : AppCompatActivity() {
    lateinit var drawerLayout: DrawerLayout
    lateinit var drawer: ExpandableListView
    /**
     * Replaced with a new DrawerListAdapter each time updateTamboGroup rebuilds the groups.
     */
    private var adapter: ExpandableListAdapter? = null
    /**
     * Stays null until onCreate; onOptionsItemSelected and onPostCreate dereference it with !!, so
     * both depend on onCreate having run first.
     */
    protected var drawerToggle: ActionBarDrawerToggle? = null
    @JvmField
    protected var contentFrame: FrameLayout? = null
    /**
     * Shown in the action bar when the drawer closes and again in onPostCreate; while it is null,
     * onPostCreate leaves the action bar title unchanged.
     */
    @JvmField
    protected var title: String? = null

    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Copied into userState.screen on every navigateTo call; it stays null unless a subclass
     * assigns it.
     */
    @JvmField
    protected var tamboPath: String? = null

    /**
     * Deletes only the plain files under filesDir/Temp, including nested ones. Empty
     * subdirectories remain. If Temp does not exist, the list is empty and nothing happens.
     */
    private fun clearTempFiles() {
        val tempFiles = listFilesRecursive(File(filesDir.toString()+"/Temp/"))
        if (tempFiles.size > 0) {
            for (file in tempFiles) {
                file.delete()
            }
        }
    }

    /**
     * Group indexes follow the insertion order of expandableList, from 0 to 10. childPosition
     * matters only for groups 7 and 8, and group clicks pass 0.
     */
    private fun navigateTo(groupPosition: Int, childPosition: Int) {
        // Stamped before the guard, so a navigation that is refused still updates the screen
        // field.
        userState.screen = tamboPath
        // With no tambo selected, only group 10 (Salir) gets through. For example, tapping group 1
        // while userName is null shows the toast and returns without starting anything.
        if (userState.userName == null  && groupPosition != 10){
            Toast.makeText(this, "Primero debe seleccionar un tambo",
                Toast.LENGTH_SHORT).show()
            return
        }

        when (groupPosition) {
            // Index 0 is whatever key comes first, so it still opens MainActivity after
            // updateTamboGroup renames the group.
            0 -> {
                val intent = Intent(this, MainActivity::class.java)

                intent.putExtra("datos", userState)
                startActivity(intent)
            }
            1 -> {
                val intent = Intent(this, Animal::class.java)

                intent.putExtra("datos", userState)
                startActivity(intent)
            }
            2 -> {
                val intent = Intent(this, Calf::class.java)

                intent.putExtra("datos", userState)
                startActivity(intent)
            }
            3 -> {
                val intent = Intent(this, Produccion::class.java)

                intent.putExtra("datos", userState)
                startActivity(intent)
            }
            4 -> {
                val intent = Intent(this, Reproduccion::class.java)

                intent.putExtra("datos", userState)
                startActivity(intent)
            }
            5 -> {
                val intent = Intent(this, Tacto::class.java)

                intent.putExtra("datos", userState)
                startActivity(intent)
            }
            6 -> {
                val intent = Intent(this, History::class.java)

                intent.putExtra("datos", userState)
                startActivity(intent)
            }
            // Only reached from the child listener, because the group listener just expands or
            // collapses group 7. Child 0 opens Inconsistencia, child 1 opens ForDeliverAndDry, and
            // any other value does nothing.
            7 -> {
                if (childPosition == 0) {
                    val intent = Intent(this, Inconsistencia::class.java)

                    intent.putExtra("datos", userState)
                    startActivity(intent)
                }
                else if (childPosition == 1) {
                    val intent = Intent(this, ForDeliverAndDry::class.java)

                    intent.putExtra("datos", userState)
                    startActivity(intent)
                }
            }

            // Envíos children: child 0 emails the database file, child 1 offers the cloud upload.
            8 -> {
                if (childPosition == 0) {
                    sendEmail()
                } else if (childPosition == 1) {
                    uploadToCloud()
                }
            }
            9 -> {

                val intent = Intent(this, Settings::class.java)

                intent.putExtra("datos", userState)
                startActivity(intent)
            }
            // The dialog cannot be dismissed by tapping outside it. "Si" calls finishAffinity,
            // which finishes this activity and the ones below it with the same affinity. "No" only
            // closes the dialog.
            10 -> {
                val builder = AlertDialog.Builder(this)
                    .setMessage("¿Salir de TamboApp?")
                    .setTitle("Salir")
                    .setCancelable(false)
                    .setPositiveButton("Si") { dialog, which ->
                        finishAffinity()
                    }
                    .setNegativeButton("No", null)
                builder.show()
            }
        }
    }

    /**
     * Needs "emailDestino" in MisPreferencias; without it a toast is shown and nothing is sent.
     */
    private fun sendEmail() {
        var prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
        val destinatario = prefs.getString("emailDestino", null)
        if (destinatario == null) {
            Toast.makeText(this, "Debe configurar un email de destino",
                Toast.LENGTH_SHORT).show()
            return
        }

        // ACTION_SENDTO with a bare "mailto:" URI limits matching apps to email clients. The
        // subject is "Base de datos " followed by today's date in dd/MM/yyyy with the default
        // locale.
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply{
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, kotlin.arrayOf(destinatario))
            val date = Date()
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            val dateStr = sdf.format(date)
            putExtra(Intent.EXTRA_SUBJECT, "Base de datos $dateStr")
        }

        // userState.dbName must be a path under a root exposed by the packageName + ".provider"
        // FileProvider; otherwise getUriForFile throws IllegalArgumentException.
        val file = File(userState.dbName)
        val uri = FileProvider.getUriForFile(
            AppContext.getInstance(),
            AppContext.getInstance().getPackageName() + ".provider", file)

        // Concede acceso de lectura a la aplicación de correo electrónico
        AppContext.getInstance().grantUriPermission(
            "com.google.android.gm",
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        // The database file is attached as EXTRA_STREAM after a read grant on the URI is issued to
        // one fixed mail-app package.
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri)

        // The analytics event is logged as soon as the chooser is started, whether or not the user
        // actually sends the mail.
        startActivity(Intent.createChooser(emailIntent, "Selecciona una aplicación de email:"))

        firebaseAnalytics.logEvent("email_sent") { }

    }

    /**
     * Uses the last signed-in Google account without prompting for sign-in.
     */
    private fun uploadToCloud() {
        val acct: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(this)
        if (acct != null) {
            val email = acct.email
            // Without a signed-in account or email the upload is silently skipped.
            if (email != null) {
                // The confirmation text includes the tambo name from userState, and the account
                // email is passed to the dialog with it.
                val fragment = CloudUploadDialog.newInstance("¿Desea subir la base " +
                        userState.userName + " a la nube?", email)
                fragment.show(supportFragmentManager, "Cloud Upload fragment")
            }
        }

    }

    /**
     * Walks the tree depth-first and returns files only; directories are searched but never added.
     * A directory that does not exist gives an empty list.
     */
    private fun listFilesRecursive(directory: File): List<File> {
        val files = ArrayList<File>()
        if (directory.exists()) {
            for (file in directory.listFiles()) {
                if (file.isDirectory) {
                    // Si el archivo es un directorio, llama recursivamente a la función
                    files.addAll(listFilesRecursive(file))
                } else {
                    // Si es un archivo, agrégalo a la lista
                    files.add(file)
                }
            }
        }
        return files
    }

    /**
     * The LinkedHashMap keeps insertion order, and that order fixes the group positions used by
     * navigateTo and the click listeners. Only Reportes (7) and Envíos (8) have children.
     */
    val expandableList: LinkedHashMap<String, List<String>> = linkedMapOf(
        "Tambo" to emptyList(),
        "Animales" to emptyList(),
        "Crías" to emptyList(),
        "Producción" to emptyList(),
        "Reproducción" to emptyList(),
        "Tacto" to emptyList(),
        "Historial" to emptyList(),
        "Reportes" to listOf("Inconsistencias", "Parir y Secar"),
        "Envíos" to listOf("Email", "Nube"),
        "Ajustes" to emptyList(),
        "Salir" to emptyList()
    )
    /**
     * Matches the groups by index: 11 icons for the 11 initial groups. Reordering one list without
     * the other would pair groups with the wrong icons.
     */
    private val menuIcons = arrayOf(
        R.drawable.ic_tambo,
        R.drawable.ic_animales,
        R.drawable.ic_crias,
        R.drawable.ic_produccion,
        R.drawable.ic_reproduccion,
        R.drawable.ic_tacto,
        R.drawable.ic_historial,
        R.drawable.ic_reports,
        R.drawable.ic_send,
        R.drawable.ic_settings,
        R.drawable.ic_exit
    )

    /**
     * Puts name in place of "Tambo" at position 0. For example, with name "Norte" the groups
     * become Norte, Animales, … Salir, still 11 long, with Reportes at 7. Because toMap copies the
     * map in iteration order, the reinserted keys keep their sequence. A second call finds no
     * "Tambo" key, so the earlier name follows the new one and every later group shifts one place.
     * drawer is lateinit, so this must run after onCreate.
     */
    protected fun updateTamboGroup(name: String) {
        expandableList.remove("Tambo")

        // Crear un HashMap temporal para reordenar las claves
        val tempMap = expandableList.toMap()

        // Limpiar el expandableList original y agregar el nombre al principio
        expandableList.clear()
        // If name matches an existing group such as "Ajustes", putAll later only overwrites its
        // value. That key stays at position 0 and the map ends with 10 entries.
        expandableList[name] = emptyList()

        // Agregar todas las claves excepto "Tambo"
        expandableList.putAll(tempMap)

        adapter = DrawerListAdapter(
            this,
            expandableList.keys.toList(),
            expandableList,
            menuIcons.toList()
        )

        drawer.setAdapter(adapter)
    }

    /**
     * Handles two request codes. selectTamboRequest applies the picked tambo, and folderRequest
     * applies the picked folder or restores the saved choice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (requestCode == selectTamboRequest) {
            // select tambo
            if (resultCode != AppCompatActivity.RESULT_CANCELED) {
                if (intent!!.hasExtra("archivo_seleccionado")) {
                    val archivoSeleccionado = intent.extras?.getString("archivo_seleccionado")
                    val nombreSeleccionado = intent.extras!!.getString("archivo_nombre")
                    // getLong returns 0 when "Modificado" is absent.
                    val modificado = intent.extras!!.getLong("Modificado")

                    userState.dbName = archivoSeleccionado
                    userState.userName = nombreSeleccionado
                    userState.updatedAt = modificado
                    userState.caption = null

                    // Records the chosen tambo in Crashlytics so later crash reports carry its
                    // name and path.
                    FirebaseCrashlytics.getInstance().setCustomKey(
                        "tambo_nombre", nombreSeleccionado!!
                    )
                    FirebaseCrashlytics.getInstance().setCustomKey(
                        "tambo_ruta", archivoSeleccionado!!
                    )

                    // Opened with the shared dbVersion. Here preferences are saved and
                    // MainActivity restarted only when checkDatabase succeeds; otherwise this
                    // screen stays open with userState already changed.
                    val adminSQLite =
                        CattleDbHelper(this, userState.dbName, null, dbVersion)
                    var cursor: Cursor
                    try {
                        if (adminSQLite.checkDatabase()) {
                            adminSQLite.openDatabase()
                            // hba is taken from the first Animales row only.
                            cursor = adminSQLite.query("Animales", null, null, null, null, null, null)
                            // Older databases may lack the idTambo column, and an Animales table
                            // may have no rows; both keep hba unchanged instead of throwing.
                            if (cursor.moveToFirst() && cursor.getColumnIndex("idTambo") != -1) userState.hba =
                                cursor.getString(cursor.getColumnIndexOrThrow("idTambo")
                                )
                            // If an IOException is thrown inside this try, the catch only prints
                            // it, which skips the preference save and the restart.
                            cursor.close()
                            adminSQLite.close()

                            val prefs =
                                getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
                            val editor = prefs.edit()
                            editor.putString("tamboRuta", archivoSeleccionado)
                            editor.putString("tamboNombre", nombreSeleccionado)
                            editor.putLong("modificado", modificado)
                            editor.apply()

                            val mainIntent = Intent(this, MainActivity::class.java)
                            mainIntent.putExtra("datos", userState)
                            startActivity(mainIntent)
                            // Finishing here stops this screen from staying under the new
                            // MainActivity.
                            finish()
                        }
                    } catch (exception: IOException) {
                        exception.printStackTrace()
                    }
                }
            }
        } else if (requestCode == folderRequest) {
            // select folder
            if (resultCode == AppCompatActivity.RESULT_OK) {
                val archivoSeleccionado = intent!!.extras?.getString("archivo_seleccionado")
                val nombreSeleccionado = intent.extras!!.getString("archivo_nombre")
                val modificado = intent.extras!!.getLong("Modificado")

                // Unlike the tambo branch, preferences are written before the database check, so
                // the choice is remembered even if checkDatabase fails.
                val prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("tamboRuta", archivoSeleccionado)
                editor.putString("tamboNombre", nombreSeleccionado)
                editor.putLong("modificado", modificado)
                editor.apply()

                userState.dbName = archivoSeleccionado
                userState.userName = nombreSeleccionado
                userState.updatedAt = modificado
                userState.caption = null

                val adminSQLite =
                    CattleDbHelper(this, userState.dbName, null, dbVersion)
                var cursor: Cursor
                try {
                    if (adminSQLite.checkDatabase()) {
                        adminSQLite.openDatabase()
                        cursor = adminSQLite.query("Animales", null, null, null, null, null, null)
                        if (cursor.moveToFirst() && cursor.getColumnIndex("idTambo") != -1) userState.hba =
                            cursor.getString(cursor.getColumnIndexOrThrow("idTambo")
                            )
                        cursor.close()
                        adminSQLite.close()
                    }
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }
            } else {
                // Any result other than RESULT_OK restores the last saved selection. With nothing
                // saved, dbName and userName become null and updatedAt 0, and navigateTo then
                // refuses every group except Salir.
                val prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
                userState.dbName = prefs.getString("tamboRuta", null)
                userState.userName = prefs.getString("tamboNombre", null)
                userState.updatedAt = prefs.getLong("modificado", 0)
                userState.caption = null
            }
            // Both folder outcomes end by restarting MainActivity with the current userState.
            val mainIntent = Intent(this, MainActivity::class.java)
            mainIntent.putExtra("datos", userState)
            startActivity(mainIntent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below; otherwise the lateinit views
        // cannot be found.
        setContentView(R.layout.drawer_layout)

        // get the listView
        drawer = findViewById(R.id.expandableListView)
        // get the layout
        drawerLayout = findViewById(R.id.drawerlayout1)
        contentFrame = findViewById(R.id.contentFrame)


        adapter = DrawerListAdapter(
            this,
            expandableList.keys.toList(),
            expandableList,
            menuIcons.toList()
        )

        drawer.setAdapter(adapter)
        // A null indicator removes the default expand arrow from group rows.
        drawer.setGroupIndicator(null)

        val actionBar = supportActionBar

        // Obtain the Firebase Analytics instance.
        firebaseAnalytics = Firebase.analytics

        // respond to clicks on the items
        drawer.setOnGroupClickListener { parent, _, groupPosition, _ ->
            if (groupPosition != 7 && groupPosition != 8) {
                // Returning true consumes the click and suppresses the default expand behaviour.
                // Groups 7 and 8 are then toggled by hand, and every other group navigates and
                // closes the drawer.
                navigateTo(groupPosition, 0)
                drawerLayout.closeDrawers()
            } else {
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition)
                } else {
                    parent.expandGroup(groupPosition)
                }
            }
            true
        }

        // respond to child clicks on the items
        drawer.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            navigateTo(groupPosition, childPosition)
            // Closing the drawer after the call keeps it from covering the screen that was just
            // started.
            drawerLayout.closeDrawers()
            true
        }

        // While open, the title reads "Menu - " plus the app name; on close it returns to title.
        // invalidateOptionsMenu lets the menu reflect the drawer state.
        drawerToggle = object : ActionBarDrawerToggle(this,
            drawerLayout,
            R.string.drawer_open,
            R.string.drawer_close) {
            override fun onDrawerOpened(drawerView: View) {
                actionBar!!.setTitle("Menu - " + resources.getString(R.string.app_name))
                invalidateOptionsMenu() // creates call to onPrepareOptionsMenu()
            }

            override fun onDrawerClosed(view: View) {
                actionBar!!.setTitle(title)
                invalidateOptionsMenu() // creates call to onPrepareOptionsMenu()
            }
        }

        drawerLayout.setDrawerListener(drawerToggle)
        // Requires a theme that provides a support action bar; with none, this !! throws in
        // onCreate.
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeButtonEnabled(true)
        actionBar.setHomeAsUpIndicator(R.drawable.ic_hamburger)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        // The toggle consumes the home or hamburger item, opening or closing the drawer; other
        // items fall through to the superclass.
        val isDrawerToggle = drawerToggle!!.onOptionsItemSelected(item)

        return if (isDrawerToggle)
            true
        else
            super.onOptionsItemSelected(item)
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncing after onCreate and state restoration makes the indicator match whether the
        // drawer is open.
        drawerToggle!!.syncState()
        // The screen's own onCreate has set its title by now.
        if (title != null) supportActionBar!!.setTitle(title)
    }

    /**
     * The picked folder comes back through onActivityResult under folderRequest.
     */
    protected fun openFolderPicker() {
        // Limpia la carpeta temp
        clearTempFiles()

        val folderIntent = Intent(this, Folder::class.java)

        folderIntent.putExtra("datos", userState)
        startActivityForResult(folderIntent, folderRequest)

    }


    /**
     * Runs on the main looper. For MESSAGE_READ it expects obj to be a ByteArray and arg1 to be
     * the number of valid bytes. It decodes that prefix as UTF-8 and logs it under the tag
     * "Drawer". Other message codes are ignored.
     */
    private class LogHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == DatabaseConfig.MESSAGE_READ) {
                val bytes = msg.obj as ByteArray
                val body = String(bytes, 0, msg.arg1, Charsets.UTF_8)

                Log.d("Drawer", body)
            }
        }
    }
    /**
     * Public so other code can send messages that this handler logs.
     */
    val handler: Handler= LogHandler(Looper.getMainLooper())

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequest) {
            // Only the first result is checked. On a grant, Notas, Fotos and Temp are created
            // under filesDir, and mkdirs leaves existing folders as they are.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Crea los folders después de otorgar el permiso
                val notesFolder = File(filesDir.toString()+"/Notas")
                val photosFolder = File(filesDir.toString()+"/Fotos")
                notesFolder.mkdirs()
                photosFolder.mkdirs()

                val tempFolder = File(filesDir.toString()+"/Temp")
                if (!tempFolder.exists()) {
                    tempFolder.mkdirs()
                }
            }
        }
    }

    /**
     * These values live in the companion, so every DrawerActivity instance and subclass shares the
     * same userState and request codes for the lifetime of the process.
     */
    companion object {
        // datos extra compartidos
        @JvmField
        var userState = UserState()

        private var selectTamboRequest = 1
        private var folderRequest = 2
        private var permissionRequest = 3

        // version de la base de datos
        @JvmField
        var dbVersion : Int = 1
    }
}
