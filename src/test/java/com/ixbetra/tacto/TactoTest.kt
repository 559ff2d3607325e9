/*
 * Robolectric tests drive the Tacto screen over a sample database rebuilt for each test, and hand
 * it a UserState under the "datos" extra. Tag reads arrive as local "bt-read" broadcasts, and the
 * main looper is idled after each one so the screen has handled it before the asserts. The tests
 * cover the pending list and its Total, choosing a row by search, tap or tag, saving an event into
 * Fichas, keeping a picked event across recreation, the information dialog, refused saves and
 * tags, and menu item 1002.
 */
package com.ixbetra.tacto

import android.app.AlertDialog
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.KeyEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import adapter.RpAdapter
import com.ixbetra.R
import com.ixbetra.Reproduccion
import com.ixbetra.UserState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.SampleTambo

@RunWith(RobolectricTestRunner::class)
class TactoTest {
    /**
     * JUnit makes a new instance for each test, so this runs once per test. install deletes the
     * file and replays the sample SQL, so rows written by a save never reach the next test.
     */
    private val db = SampleTambo.install(RuntimeEnvironment.getApplication()).absolutePath

    /**
     * The reader defaults to inactive. The last test shows that active decides whether menu item
     * 1002 exists.
     */
    private fun state(active: Boolean = false) = UserState().apply { userName = "La Esperanza"; dbName = db; hba = "5501"; this.active = active }

    private fun <T : android.app.Activity> start(screen: Class<T>, state: UserState = state()): T = controller(screen, state).get()
    /**
     * Returns the controller rather than the activity, so a test can recreate the screen. setup
     * carries the activity through create, start and resume.
     */
    private fun <T : android.app.Activity> controller(screen: Class<T>, state: UserState = state()) =
        Robolectric.buildActivity(screen, Intent(RuntimeEnvironment.getApplication(), screen).putExtra("datos", state)).setup()

    private fun Tacto.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Tacto.rows() = findViewById<RecyclerView>(R.id.recyclerView1)
    private fun Tacto.adapter() = rows().adapter as RpAdapter

    private fun read(tacto: Tacto, tag: String) {
        // The action and the extra share the name bt-read. LocalBroadcastManager delivers through
        // the main looper, so the idle is what makes the receiver run.
        LocalBroadcastManager.getInstance(tacto).sendBroadcast(Intent("bt-read").putExtra("bt-read", tag))
        ShadowLooper.idleMainLooper()
    }

    private fun pickEvent(tacto: Tacto, label: String) {
        val field = tacto.findViewById<AutoCompleteTextView>(R.id.selectEvento)
        field.setText(label)
        // Setting the text alone is not a pick, as the refusal test shows. So the item listener is
        // called directly, with a TextView holding the label as the clicked view and 0 as position
        // and id.
        field.onItemClickListener.onItemClick(null, TextView(tacto).apply { text = label }, 0, 0)
    }

    @Test
    fun listsThePendingChecksAndSelectsByEnterTapOrTag() {
        val tacto = start(Tacto::class.java)
        val adapter = tacto.adapter()
        // Rows come as rp to section: 1003 with an empty section and 1004 with 008000. Total reads
        // 1, so only the empty-section row counts, and after a save fills 1003's section Total
        // drops to 0.
        assertEquals(listOf("1003" to "", "1004" to "008000"), (0 until adapter.itemCount).map { adapter.getItem(it).rp to adapter.getItem(it).section })
        assertEquals("1", tacto.text(R.id.Total))

        val search = tacto.findViewById<EditText>(R.id.inputSearch)
        search.setText("1003")
        ShadowLooper.idleMainLooper()
        assertEquals(1, adapter.itemCount)
        // Enter with a single filtered row left selects that row and shows the tactoDetalle panel.
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals(View.VISIBLE, tacto.findViewById<View>(R.id.tactoDetalle).visibility)
        assertEquals("1003 Control posparto", tacto.text(R.id.Rp) + " " + tacto.text(R.id.TextView1))

        search.setText("")
        ShadowLooper.idleMainLooper()
        // Robolectric lays nothing out by itself, and view holders exist only after measure and
        // layout, so these calls let position 1 (rp 1004) be clicked.
        tacto.rows().measure(0, 0)
        tacto.rows().layout(0, 0, 1000, 1000)
        tacto.rows().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("1004 Servicio sin confirmar", tacto.text(R.id.Rp) + " " + tacto.text(R.id.TextView1))

        // This tag belongs to rp 1003, so the read moves the selection back from 1004.
        read(tacto, "982000123456792")
        assertEquals("1003", tacto.text(R.id.Rp))
    }

    @Test
    fun savesTheCheckMarksTheRowAndCountsDown() {
        val tacto = start(Tacto::class.java)
        read(tacto, "982000123456792")
        pickEvent(tacto, "30 - Tacto")
        tacto.findViewById<Button>(R.id.botonGuardar).performClick()
        assertEquals("Evento Guardado", ShadowToast.getTextOfLatestToast())
        SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY).use { d ->
            d.rawQuery("SELECT TipoEvento, Fecha FROM Fichas WHERE RP = '1003' AND NroEvento = '30' AND Modificado = '1'", null).use { c ->
                assertTrue(c.moveToFirst())
                // The saved row has TipoEvento 5, carries the date shown on botonfecha, and is
                // flagged Modificado 1.
                assertEquals("5 " + tacto.text(R.id.botonfecha), c.getString(0) + " " + c.getString(1))
            }
        }
        assertEquals("008000", tacto.adapter().findByRp("1003")!!.section)
        assertEquals("0", tacto.text(R.id.Total))
    }

    @Test
    fun aPickedEventOutlivesARotation() {
        val screen = controller(Tacto::class.java)
        read(screen.get(), "982000123456792")
        pickEvent(screen.get(), "50 - Condición corporal")
        screen.get().findViewById<EditText>(R.id.EstadoValor).setText("3")
        // recreate destroys and rebuilds the activity, yet the save still writes event 50 with the
        // value 3 typed before it.
        val tacto = screen.recreate().get()
        tacto.findViewById<Button>(R.id.botonGuardar).performClick()
        SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY).use { d ->
            d.rawQuery("SELECT TipoEvento || ' ' || Dato1 FROM Fichas WHERE RP = '1003' AND NroEvento = '50'", null).use { c ->
                assertTrue(c.moveToFirst())
                // The SQL concatenation joins TipoEvento 27 and Dato1 3 with a space.
                assertEquals("27 3", c.getString(0))
            }
        }
    }

    @Test
    fun theInformationButtonShowsTheAnimal() {
        val tacto = start(Tacto::class.java)
        read(tacto, "982000123456792")
        tacto.findViewById<Button>(R.id.moreInfoButton).performClick()
        ShadowLooper.idleMainLooper()
        // The dialog fragment is found by its tag, and its dialog is an AlertDialog whose title
        // and message the shadow exposes.
        val dialog = (tacto.supportFragmentManager.findFragmentByTag("Sample Fragment") as DialogFragment).dialog as AlertDialog
        val message = shadowOf(dialog).message.toString()
        assertEquals("RP 1003", shadowOf(dialog).title)
        // The message doubles as the assertion text, so a failure prints what the dialog showed.
        assertTrue(message, message.contains("Nombre: Canela") && message.contains("Motivo tacto: Control posparto"))
    }

    @Test
    fun refusesASaveWithoutEventAndUnknownTags() {
        val tacto = start(Tacto::class.java)
        tacto.findViewById<Button>(R.id.botonGuardar).performClick()
        assertEquals("Primero seleccione evento", ShadowToast.getTextOfLatestToast())
        // text typed over a picked event is no event to save
        read(tacto, "982000123456792")
        pickEvent(tacto, "30 - Tacto")
        tacto.findViewById<AutoCompleteTextView>(R.id.selectEvento).setText("50 - Condición corporal")
        tacto.findViewById<Button>(R.id.botonGuardar).performClick()
        assertEquals("Primero seleccione evento", ShadowToast.getTextOfLatestToast())
        // An unknown code is refused, and the toast quotes the code.
        read(tacto, "000")
        assertEquals("Código 000 no encontrado", ShadowToast.getTextOfLatestToast())
        // cow 1001 has a tag but no check pending
        read(tacto, "982000123456790")
        assertEquals("Rp 1001 no encontrado", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun readerIconShowsWhileTheReaderIsActive() {
        for (screen in listOf(Tacto::class.java, Reproduccion::class.java)) {
            for (active in listOf(true, false)) {
                val menu = RoboMenu(RuntimeEnvironment.getApplication())
                // onCreateOptionsMenu is called straight on a RoboMenu, with no action bar
                // involved.
                start(screen, state(active)).onCreateOptionsMenu(menu)
                if (active) assertNotNull(menu.findItem(1002)!!.icon) else assertNull(menu.findItem(1002))
            }
        }
    }
}
