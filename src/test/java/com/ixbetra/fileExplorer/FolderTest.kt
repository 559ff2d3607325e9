/*
 * Tests Folder, the screen that lists local tambo files, for choosing, deleting and syncing with
 * the cloud. Each test resets the static user state and starts the local cloud. inCloud places
 * renamed copies of the sample under the cloud's storage folder. sync() taps the sync button and
 * waits until it is enabled again, which is how the test knows the background sync has ended.
 * Results are read back with nombre() from the local files, and from dialogs, toasts and the
 * list's count.
 */
package com.ixbetra.fileExplorer

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.widget.Button
import android.widget.ListView
import com.ixbetra.MainActivity
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.drawer.DrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.SyncServer
import testing.Cloud
import testing.SampleTambo
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FolderTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var cloud: File

    @Before
    fun freshStart() {
        DrawerActivity.userState = UserState()
        cloud = Cloud.start(context)
    }

    private fun folder(): Folder =
        Robolectric.buildActivity(Folder::class.java, Intent().putExtra("datos", UserState())).setup().get()

    /**
     * Returns NombreTambo from the first row of Tambos.
     */
    private fun nombre(file: File): String = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY)
        .use { db -> db.rawQuery("SELECT NombreTambo FROM Tambos", null).use { it.moveToFirst(); it.getString(0) } }

    /** A copy of the sample tambo in the cloud's Storage folder, renamed to [nombre]. */
    private fun inCloud(path: String, nombre: String): File {
        val file = File(cloud, "storage/$path")
        file.parentFile!!.mkdirs()
        // The sample is installed under a scratch name and moved into place. It is then renamed
        // inside, so the sync result shows which copy a local file came from.
        SampleTambo.install(context, "upload.dat").renameTo(file)
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE)
            .use { it.execSQL("UPDATE Tambos SET NombreTambo = ?", arrayOf(nombre)) }
        return file
    }

    private fun sync(folder: Folder) {
        folder.findViewById<Button>(R.id.buttonSync).performClick()
        // The button is disabled while the sync runs, and waitFor polls until it comes back.
        Cloud.waitFor { folder.button.isEnabled }
    }

    @Test
    fun choosingATamboNamesTheDrawerAndIsRestoredOnTheNextStart() {
        Cloud.signIn(context)
        // With C100_15.dat as the only file in filesDir, Folder lists exactly one entry.
        val file = SampleTambo.install(context, "C100_15.dat")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<Button>(R.id.BotonS).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        val folder = Robolectric.buildActivity(Folder::class.java, pick.intent).setup().get()
        val list = folder.findViewById<ListView>(R.id.listView1)
        assertEquals(1, list.adapter.count)
        list.performItemClick(null, 0, 0)
        // The result is fed back by hand. MainActivity then starts itself again with the chosen
        // tambo, whose name titles drawer group 0.
        shadowOf(main).receiveResult(pick.intent, shadowOf(folder).resultCode, shadowOf(folder).resultIntent)
        val chosen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("C100 - La Esperanza", chosen.drawer.expandableListAdapter.getGroup(0))

        DrawerActivity.userState = UserState() // the app starts again
        // With a fresh user state, a new MainActivity restores the choice from MisPreferencias and
        // names it on BotonS.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("C100 - La Esperanza", next.drawer.expandableListAdapter.getGroup(0))
        assertEquals(context.getString(R.string.CambiarTambo, "C100 - La Esperanza"), next.findViewById<Button>(R.id.BotonS).text)

        // Once the chosen file is gone, start-up asks for the base again and the drawer falls back
        // to Tambo.
        file.delete()
        DrawerActivity.userState = UserState()
        val gone = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Seleccione nuevamente la base", ShadowToast.getTextOfLatestToast())
        assertEquals("Tambo", gone.drawer.expandableListAdapter.getGroup(0))
    }

    @Test
    fun longPressDeletesTheTamboAfterAsking() {
        val file = SampleTambo.install(context, "C100_15.dat")
        val folder = folder()
        val list = folder.findViewById<ListView>(R.id.listView1)
        // The long-click listener is called directly because the list has not been laid out and
        // has no row views to press.
        list.onItemLongClickListener.onItemLongClick(list, null, 0, 0)
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertTrue(file.exists())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The deletion finishes on the main looper, so the looper is idled before the file and the
        // list are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(file.exists())
        assertEquals(0, list.adapter.count)
        assertEquals("Base de datos eliminada", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun syncDownloadsNewTambosAndReplacesUnchangedOnes() {
        Cloud.signIn(context)
        val local = SampleTambo.install(context, "C100_15.dat")
        SQLiteDatabase.openDatabase(local.path, null, SQLiteDatabase.OPEN_READWRITE)
            .use { it.execSQL("UPDATE Fichas SET Modificado = '0'") } // every change sent
        // This name starts with 15.dat and must replace the local C100_15.dat. The 16 copy arrives
        // as the new C100_16.dat.
        inCloud("C100/downloads/15.dat_240301_1010.dat", "La Esperanza (nube)")
        inCloud("C100/downloads/16.dat_240301_1010.dat", "El Ombú")
        inCloud("C200/downloads/17.dat", "Ajeno").let { f ->   // another user's tambo
            SQLiteDatabase.openDatabase(f.path, null, SQLiteDatabase.OPEN_READWRITE).use { it.execSQL("DELETE FROM SQUsuari WHERE Email LIKE 'ana%'") }
        }
        val folder = folder()
        sync(folder)
        assertEquals("La Esperanza (nube)", nombre(local))
        assertEquals("El Ombú", nombre(File(context.filesDir, "C100_16.dat")))
        assertFalse(File(context.filesDir, "C200_17.dat").exists())
        assertEquals("Se actualizó la base C100", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // Two entries remain: the replaced 15 and the new 16.
        assertEquals(2, folder.findViewById<ListView>(R.id.listView1).adapter.count)
    }

    @Test
    fun syncRefusesToReplaceATamboWithUnsentChanges() {
        Cloud.signIn(context)
        val local = SampleTambo.install(context, "C100_15.dat") // its last three events are unsent
        inCloud("C100/downloads/15.dat_240301_1010.dat", "La Esperanza (nube)")
        sync(folder())

        // The local copy keeps its own name because its Fichas rows still hold unsent changes.
        assertEquals("La Esperanza", nombre(local))
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.startsWith("No se puede actualizar la base C100 porque tiene datos modificados"))
    }

    @Test
    fun syncWithoutAFirebaseUserSaysSo() {
        Cloud.signIn(context)
        // Signing out of FirebaseAuth after the local sign-in leaves no user. Sync then fails at
        // once with a toast, and the button stays enabled.
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut()
        val folder = folder()
        folder.findViewById<Button>(R.id.buttonSync).performClick()
        assertEquals("Error al sincronizar", ShadowToast.getTextOfLatestToast())
        assertTrue(folder.button.isEnabled)
    }

    @Test
    fun syncServerErrorSaysSo() {
        Cloud.signIn(context)
        val base = System.getProperty(SyncServer.PROPERTY)
        // The sync server property is pointed at /api/none/ instead of /api/database/ so that the
        // request fails. The finally block restores it because system properties outlive a test.
        System.setProperty(SyncServer.PROPERTY, base.replace("/api/database/", "/api/none/"))
        try {
            SampleTambo.install(context, "C100_15.dat")
            sync(folder())
        } finally {
            System.setProperty(SyncServer.PROPERTY, base)
        }
        assertEquals("Hubo un error al sincronizar", ShadowToast.getTextOfLatestToast())
    }
}
