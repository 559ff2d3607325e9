/*
 * Tests the drawer's Envíos entries and choosing a tambo. Before each test the user state is
 * reset, the local cloud is started and signed in, and the sample is installed as C100_15.dat and
 * stored as the chosen tambo in MisPreferencias, so MainActivity opens on it. envios() opens
 * drawer group 8 and taps one child: child 1 is the cloud upload, whose dialog the upload tests
 * confirm, and child 0 is email. An upload is checked in the cloud's C100 downloads folder and in
 * the SQUsuari emails of both copies.
 */
package com.ixbetra.drawer

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import app.sync2.CloudUploadDialog
import com.ixbetra.MainActivity
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.fileExplorer.Folder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Cloud
import testing.SampleTambo
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DrawerActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var cloud: File
    private lateinit var tambo: File

    @Before
    fun chosenTambo() {
        // userState is static on DrawerActivity and outlives a test, so it is reset before each
        // one.
        DrawerActivity.userState = UserState()
        cloud = Cloud.start(context)
        Cloud.signIn(context)
        tambo = SampleTambo.install(context, "C100_15.dat")
        context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
            .putString("tamboNombre", "C100 - La Esperanza").putString("tamboRuta", tambo.path).apply()
    }

    /** Opens "Envíos" in the drawer of a fresh main screen and taps its [child] entry. */
    private fun envios(child: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = main.drawer
        // The group is clicked first to expand it, because its children have flat positions only
        // while it is expanded.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(8)), 0)
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(8, child)), 0)
        // Idling runs posted work, such as the dialog or a toast, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * Reads every Email in SQUsuari, in row order.
     */
    private fun users(file: File): List<String> = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
        db.rawQuery("SELECT Email FROM SQUsuari", null).use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }
    }

    private fun upload(): CloudUploadDialog {
        // The dialog is found by its fragment tag, and its question must name the tambo chosen in
        // setup.
        val dialog = envios(1).supportFragmentManager.findFragmentByTag("Cloud Upload fragment") as CloudUploadDialog
        assertEquals("¿Desea subir la base C100 - La Esperanza a la nube?", dialog.requireView().findViewById<TextView>(R.id.tv).text)
        dialog.requireView().findViewById<Button>(R.id.accept).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun uploadPutsTheTamboInItsClientsDownloads() {
        val dialog = upload()
        // single() fails if the upload left no file or more than one.
        val stored = File(cloud, "storage/C100/downloads").listFiles()!!.single()
        assertTrue(stored.name, stored.name.matches(Regex("15\\.dat_\\d{6}_\\d{4}\\.dat")))
        // Both the local file and the uploaded copy must end with only the signed-in email in
        // SQUsuari.
        assertEquals(listOf(Cloud.EMAIL), users(tambo))
        assertEquals(listOf(Cloud.EMAIL), users(stored))
        assertEquals("Base de datos subida con éxito", dialog.requireView().findViewById<TextView>(R.id.tv).text)
        assertEquals("Base de datos subida con éxito", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedUploadSaysSo() {
        File(cloud, "storage").writeText("") // the bucket cannot be written
        val dialog = upload()
        // After a failure the dialog and the toast carry different messages.
        assertEquals("Hubo un problema a subir la base", dialog.requireView().findViewById<TextView>(R.id.tv).text)
        assertEquals("Hubo un error al subir la base de datos", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emailWithoutADestinationSaysSo() {
        val main = envios(0)
        assertEquals("Debe configurar un email de destino", ShadowToast.getTextOfLatestToast())
        // Without emailDestino no activity is started.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun emailOffersTheChooserWithTheTamboAttached() {
        context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
            .putString("emailDestino", "oficina@tambo.test").apply()
        // The email intent is wrapped in a chooser, and the tambo is attached as a content uri
        // under the provider's files path.
        val chooser = shadowOf(envios(0)).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("oficina@tambo.test"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        val uri = email.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.ixbetra.provider/files/C100_15.dat", uri.toString())
    }

    @Test
    fun choosingATamboWithNoAnimalsOpensIt() {
        // Emptying Animales checks that a tambo without animals can still be chosen.
        SQLiteDatabase.openDatabase(tambo.path, null, SQLiteDatabase.OPEN_READWRITE).use { it.execSQL("DELETE FROM Animales") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<Button>(R.id.BotonS).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        // Folder is built from the intent that MainActivity started for a result, its first entry
        // is picked, and its result is passed back by hand.
        val folder = Robolectric.buildActivity(Folder::class.java, pick.intent).setup().get()
        folder.findViewById<ListView>(R.id.listView1).performItemClick(null, 0, 0)
        shadowOf(main).receiveResult(pick.intent, shadowOf(folder).resultCode, shadowOf(folder).resultIntent)
        // Accepting the choice starts MainActivity again and names the user state after the tambo.
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals("C100 - La Esperanza", DrawerActivity.userState.userName)
    }
}
