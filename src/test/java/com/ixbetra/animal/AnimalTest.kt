/*
 * Drives the animal screens against the sample tambo through the helpers in testing. It covers
 * search by RP or by electronic tag, creating an animal, the record's card and photo menu, notes,
 * a tambo file that is not a database, and the enlarged photo when no file exists. Each test
 * starts from search(), record() or a started activity and follows each newly started screen with
 * next(). Results are checked in views, in the Animales table or in files under filesDir. Photo
 * files are named from the hba and the RP, as Fotos/5501-<rp>.jpg.
 */
package com.ixbetra.animal

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import animal.profile.AnimalProfileFragment
import com.ixbetra.BusquedaRP
import com.ixbetra.Nota
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.drawer.DrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import testing.back
import testing.drawer
import testing.mainWithSampleTambo
import testing.next
import testing.record
import testing.rps
import testing.search
import testing.text
import testing.start
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AnimalTest {
    /**
     * Writes a 40 by 30 JPEG for the given RP under filesDir, creating the Fotos folder first, and
     * returns the file so that a test can also delete it.
     */
    private fun photo(rp: String) = File(RuntimeEnvironment.getApplication().filesDir, "Fotos/5501-$rp.jpg").apply {
        parentFile!!.mkdirs()
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @Test
    fun findAnAnimalByRpOrTagOpensItsRecord() {
        val search = search()
        val list = search.findViewById<ListView>(R.id.listView)
        // The unfiltered list holds the five sample RPs in this order.
        assertEquals(listOf("1001", "1002", "1003", "1004", "2001"), rps(list))
        val input = search.findViewById<EditText>(R.id.inputSearch)
        input.setText("200")
        // The filter publishes its results through the main looper, so the looper is idled before
        // the list is read. Typing 200 leaves only 2001.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("2001"), rps(list))
        // Enter with the single remaining match opens that animal's record.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        val record = next(search, Animal::class.java)
        assertEquals("2001", text(record, R.id.tvRP))
        assertEquals("Estrella", text(record, R.id.tvNombre))

        // another search from the record, and the tag reader reads 1001's electronic tag
        shadowOf(record).clickMenuItem(R.id.buscar)
        val bySearch = next(record, BusquedaRP::class.java)
        val written = ArrayList<String>()
        // The receiver is registered before the read is broadcast, so the reply that the search
        // sends on bt-write is caught.
        LocalBroadcastManager.getInstance(bySearch).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                written.add(intent.getStringExtra("bt-write")!!)
            }
        }, IntentFilter("bt-write"))
        // A bt-read broadcast imitates the tag reader. The search resolves the tag to 1001 and
        // opens Aurora's record.
        LocalBroadcastManager.getInstance(bySearch)
            .sendBroadcast(Intent("bt-read").putExtra("bt-read", "982000123456790"))
        assertEquals("Aurora", text(next(bySearch, Animal::class.java), R.id.tvNombre))
        // Exactly one bt-write is expected, and it carries this exact text.
        assertEquals(listOf("1\t\n"), written)
    }

    @Test
    fun createAnAnimalAddsAndOpensIt() {
        val search = search()
        // nuevoButton switches the search into creating, the typed text becomes the new RP, and
        // crearButton adds it.
        search.findViewById<Button>(R.id.nuevoButton).performClick()
        search.findViewById<EditText>(R.id.inputSearch).setText("5000")
        search.findViewById<Button>(R.id.crearButton).performClick()
        assertEquals("5000", text(next(search, Animal::class.java), R.id.tvRP))
        SQLiteDatabase.openDatabase(DrawerActivity.userState.dbName, null, 0).use {
            // The new row must have TipoAnimal V and must be the only one for RP 5000; a duplicate
            // would make the count 2.
            assertEquals(1L, DatabaseUtils.queryNumEntries(it, "Animales", "RP='5000' and TipoAnimal='V'"))
        }
    }

    @Test
    fun theRecordShowsTheCardAndThePhotoAndTakesAnother() {
        val file = photo("1001")
        val record = record("1001")
        // For 1001 the sample data gives tvDiasParto 300 and Estado A, and the Estado rectangle's
        // background comes from green_ripple.
        assertEquals("300", text(record, R.id.tvDiasParto))
        assertEquals("A", text(record, R.id.Estado))
        assertEquals(R.drawable.green_ripple, shadowOf(record.findViewById<View>(R.id.EstadoRectangle).background).createdFromResId)
        val image = record.findViewById<ImageButton>(R.id.image)
        // The photo is decoded off the main thread. The test polls up to 50 times, 100 ms apart,
        // and idles the main looper each time so that the posted bitmap reaches the button.
        repeat(50) { if (image.drawable !is BitmapDrawable) { Thread.sleep(100); ShadowLooper.idleMainLooper() } }
        assertTrue(image.drawable is BitmapDrawable)

        // A long press opens a popup menu. ampliar starts ImagenAmpliada, which must also show a
        // bitmap.
        image.performLongClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.ampliar, 0)
        assertTrue(next(record, ImagenAmpliada::class.java).findViewById<ImageView>(R.id.imagen).drawable is BitmapDrawable)

        // the camera writes the new photo where the FileProvider uri points
        shadowOf(record.application).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(record.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        image.performLongClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.tomarFoto, 0)
        val camera = shadowOf(record).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The output uri must carry the com.ixbetra.provider authority.
        assertEquals("com.ixbetra.provider", (camera.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT))!!.authority)

        // back on the record its card is built anew; a decode of the old card that ends later is dropped
        val old = record.supportFragmentManager.findFragmentById(R.id.perfil) as AnimalProfileFragment
        back(record)
        old.ImageLoadThread(file).run()
    }

    @Test
    fun theNoteOpensForTheAnimal() {
        val record = record("1003")
        shadowOf(record).clickMenuItem(R.id.notas)
        val note = next(record, Nota::class.java)
        assertEquals("1003", text(note, R.id.Titulo))
        note.findViewById<EditText>(R.id.Texto).setText("Revisar pata")
        note.findViewById<Button>(R.id.botonguardar).performClick()
        // Saving writes exactly the typed text to Notas/<rp>.txt under filesDir.
        assertEquals("Revisar pata", File(note.filesDir, "Notas/1003.txt").readText())
    }

    @Test
    fun aTamboFileThatWillNotOpenListsNothing() {
        val main = mainWithSampleTambo()
        // The chosen tambo file, stored under tamboRuta, is overwritten with plain text so that it
        // no longer opens as SQLite. The search must then list nothing.
        File(main.getSharedPreferences("MisPreferencias", 0).getString("tamboRuta", null)!!).writeText("not a database")
        // Drawer group 1 opens Animal, which goes on to BusquedaRP.
        val search = next(drawer(main, 1, Animal::class.java), BusquedaRP::class.java)
        assertEquals(0, search.findViewById<ListView>(R.id.listView).count)
    }

    @Test
    fun anEnlargedPhotoThatIsNotThereSaysSo() {
        // The photo is written and then deleted, so no file for 1001 exists.
        photo("1001").delete()
        val state = UserState()
        state.hba = "5501"
        state.caption = "1001"
        // ImagenAmpliada takes its UserState from the datos extra and looks for the file named
        // from hba 5501 and caption 1001.
        val shown = start(ImagenAmpliada::class.java, Intent(RuntimeEnvironment.getApplication(), ImagenAmpliada::class.java).putExtra("datos", state))
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.sinImagen).visibility)

        // and the record does not open it
        val record = record("1002")
        record.findViewById<ImageButton>(R.id.image).performLongClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.ampliar, 0)
        assertEquals("No hay imagen cargada", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }
}
