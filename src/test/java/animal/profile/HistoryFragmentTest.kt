/*
 * Robolectric tests of an animal record's history list. They run against the tambo database named
 * by DrawerActivity.userState and use the testing helpers to open screens. They check the row
 * captions and colour bar, the detail panel, and editing through CreateEvent. They also check
 * deleting after a confirmation, an RP that contains a quote, and a bull without a nickname.
 */
package animal.profile

import android.app.Activity
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.ixbetra.CreateEvent
import com.ixbetra.R
import com.ixbetra.animal.Animal
import com.ixbetra.drawer.DrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import testing.next
import testing.record
import testing.search
import testing.start
import testing.text

@RunWith(RobolectricTestRunner::class)
class HistoryFragmentTest {
    /**
     * Reads the database directly: each type-2 row of RP 1004 comes back as "NroEvento Dato1
     * Dato2", so the asserts check stored data, not only the screen. The sequence ends when the
     * cursor runs out.
     */
    private fun services(): List<String> =
        SQLiteDatabase.openDatabase(DrawerActivity.userState.dbName, null, 0).use { db ->
            db.rawQuery("SELECT NroEvento || ' ' || Dato1 || ' ' || Dato2 FROM Fichas WHERE RP='1004' AND TipoEvento='2'", null)
                .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        }

    /** Taps row [i] of the record's history. */
    private fun tap(record: Animal, i: Int) {
        val list = record.findViewById<ListView>(R.id.fichaListView)
        // performItemClick needs a row view, so one is built from the adapter; idling the main
        // looper runs the posted work before the asserts.
        list.performItemClick(list.adapter.getView(i, null, list), i, 0)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theHistoryListsShowsEditsAndDeletesEvents() {
        val record = record("1004")
        val list = record.findViewById<ListView>(R.id.fichaListView)
        val rows = (0 until list.count).map { list.adapter.getView(it, null, list) }
        assertEquals(listOf("Control Lechero", "Inseminación - Goliat"), rows.map { (it.findViewById<TextView>(R.id.TvEvento)).text.toString() })
        // The second row's colour bar must be opaque blue in ARGB.
        assertEquals(0xFF0000FF.toInt(), (rows[1].findViewById<View>(R.id.color).background as ColorDrawable).color)

        tap(record, 1)
        assertEquals("Goliat", text(record, R.id.tvD1))
        assertTrue(text(record, R.id.tvP).startsWith("Dr. Pérez"))
        assertEquals(View.VISIBLE, record.findViewById<View>(R.id.editLayout).visibility)

        // edit: the form comes prefilled, and saving keeps the event number
        record.findViewById<Button>(R.id.botonEditar).performClick()
        // The edit button starts CreateEvent for a result; the test starts that intent itself and
        // later hands the result back.
        val asked = shadowOf(record).nextStartedActivityForResult
        val edit = start(CreateEvent::class.java, asked.intent)
        // The form comes filled from the tapped service: event 10, bull 7001, and the bull's
        // nickname Goliat.
        assertEquals("10 - Inseminación", edit.findViewById<EditText>(R.id.selectEvento).text.toString())
        assertEquals("7001", edit.findViewById<EditText>(R.id.HBAToro).text.toString())
        assertEquals("Goliat", text(edit, R.id.tvHBAToro2))
        edit.findViewById<CheckBox>(R.id.checkBoxSexado).isChecked = true
        edit.guardar(null)
        // After ticking the checkbox, the stored row is "10 7001 1": event number 10 kept, the
        // bull in Dato1 and 1 in Dato2.
        assertEquals(listOf("10 7001 1"), services())
        // Passing the edit's result back to the record is what leads to a reloaded Animal screen.
        shadowOf(record).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        val again = next(record, Animal::class.java)

        // delete, after asking
        tap(again, 1)
        again.findViewById<Button>(R.id.botonEliminar).performClick()
        // Deleting happens only after the dialog's positive button; afterwards no type-2 row
        // remains, and the reloaded history has one row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf<String>(), services())
        assertEquals(1, next(again, Animal::class.java).findViewById<ListView>(R.id.fichaListView).count)
    }

    @Test
    fun anRpWithAQuoteShowsItsHistory() {
        val search = search()
        SQLiteDatabase.openDatabase(DrawerActivity.userState.dbName, null, 0).use {
            // The doubled quote is SQL escaping, so the stored RP is 12'B; creating that RP from
            // the search must open its existing record with its one event.
            it.execSQL("INSERT INTO Fichas (RP, Fecha, TipoEvento, NroEvento) VALUES ('12''B', '01/02/2026', '0', '0')")
        }
        search.findViewById<Button>(R.id.nuevoButton).performClick()
        search.findViewById<EditText>(R.id.inputSearch).setText("12'B")
        search.findViewById<Button>(R.id.crearButton).performClick()
        assertEquals(1, next(search, Animal::class.java).findViewById<ListView>(R.id.fichaListView).count)
    }

    @Test
    fun aServiceWhoseBullHasNoNicknameShowsItsNumber() {
        val list = record("1001").findViewById<ListView>(R.id.fichaListView)
        // RP 1001's first service names a bull with no nickname, so the caption shows the bull
        // number 7002 instead.
        assertEquals("Inseminación - 7002", list.adapter.getView(0, null, list).findViewById<TextView>(R.id.TvEvento).text.toString())
    }
}
