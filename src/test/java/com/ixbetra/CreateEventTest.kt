/*
 * Drives the CreateEvent form from start to finish under Robolectric. The form is opened from an
 * Animal card's menu, entries are picked in its autocomplete lists, the form is saved, and the
 * resulting Fichas and Animales rows are read back with plain SQL. The testing helpers record,
 * next, start, back, search and text move between activities, and DrawerActivity.userState.dbName
 * is the file that both the screens and row() use. The tests cover a calving that is reopened for
 * editing, a service whose bull comes back from BusquedaHBA, the mastitis and weight sections, and
 * refusal of the placeholder entry plus survival across a rotation.
 */
package com.ixbetra

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.ixbetra.animal.Animal
import com.ixbetra.drawer.DrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.back
import testing.next
import testing.record
import testing.search
import testing.start
import testing.text

@RunWith(RobolectricTestRunner::class)
class CreateEventTest {
    /** Picks the entry of [field]'s list that starts with [entry], as a tap on the list does. */
    private fun pick(field: AutoCompleteTextView, entry: String) {
        // The adapter's own row view is used, so the click listener receives the same view that a
        // real tap would give it.
        val adapter = field.adapter
        // Picks the first entry whose text starts with the prefix. If no entry matches, first
        // throws and the test fails here.
        val i = (0 until adapter.count).first { adapter.getItem(it).toString().startsWith(entry) }
        val row = adapter.getView(i, null, field.parent as ViewGroup)
        // Passing false to setText keeps the field from filtering its list, so the adapter
        // positions stay as they were.
        field.setText((row as TextView).text, false)
        field.onItemClickListener?.onItemClick(null, row, i, i.toLong())
    }

    private fun newEvent(record: Animal): CreateEvent {
        // Choosing the card's new-event menu item starts CreateEvent, and next fetches that
        // started activity.
        shadowOf(record).clickMenuItem(R.id.nuevoEvento)
        return next(record, CreateEvent::class.java)
    }

    /**
     * Returns the first column of the first row. A query with no rows fails at getString, because
     * moveToFirst leaves no row to read.
     */
    private fun row(sql: String): String = SQLiteDatabase.openDatabase(DrawerActivity.userState.dbName, null, 0).use { db ->
        db.rawQuery(sql, null).use { it.moveToFirst(); it.getString(0) }
    }

    /**
     * Only VISIBLE counts as shown, so both INVISIBLE and GONE count as hidden.
     */
    private fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun aCalvingIsSavedWithTheNewLactationAndEditedAsSaved() {
        val record = record("1004")
        val form = newEvent(record)
        // Picking a service before the calving checks that switching type swaps the sections,
        // because the bull section shown for a service must hide again.
        pick(form.eventAutocomplete, "10 - ")
        pick(form.eventAutocomplete, "20 - ")
        assertTrue(shown(form, R.id.PartoLayout))
        assertTrue(!shown(form, R.id.HBALayout))
        val lactation = form.findViewById<Spinner>(R.id.selectLact)
        // The lactation spinner starts at "2", and after the save Animales holds that same value.
        assertEquals("2", lactation.selectedItem)
        pick(form.participantAutocomplete, "Dr. Pérez")
        // Index 5 of the sex spinner is what the edit form later shows as "No sabe".
        form.findViewById<Spinner>(R.id.selectSexo).setSelection(5)
        form.findViewById<EditText>(R.id.RPCria).setText("3002")
        form.findViewById<EditText>(R.id.pesoCria).setText("35")
        form.guardar(null)
        assertTrue(form.isFinishing)
        // The replace turns the column list into one concatenated string, so a single getString
        // compares all eight columns. TipoEvento '3' is the calving code given by loadEvents.
        assertEquals("20 1 2 0 3002 1 35 1", row("SELECT NroEvento, idPart, Dato1, Dato2, Dato3, Dato4, Dato5, Modificado FROM Fichas WHERE RP='1004' AND TipoEvento='3'".replace(", ", " || ' ' || ")))
        assertEquals("2", row("SELECT NroLactancia FROM Animales WHERE RP='1004'"))

        // Back on the card, the history holds three entries, including the new one.
        back(record)
        val history = record.findViewById<ListView>(R.id.fichaListView)
        assertEquals(3, history.count)
        // The third entry is opened through its adapter view. Idling the looper lets the card
        // handle the selection before Editar is pressed.
        history.performItemClick(history.adapter.getView(2, null, history), 2, 0)
        ShadowLooper.idleMainLooper()
        record.findViewById<Button>(R.id.botonEditar).performClick()
        // The edit form is built from the intent that the card started for a result, and it shows
        // the saved lactation, sex and calf RP.
        val edit = start(CreateEvent::class.java, shadowOf(record).nextStartedActivityForResult.intent)
        assertEquals("2", edit.findViewById<Spinner>(R.id.selectLact).selectedItem)
        assertEquals("No sabe", edit.findViewById<Spinner>(R.id.selectSexo).selectedItem)
        assertEquals("3002", edit.findViewById<EditText>(R.id.RPCria).text.toString())
    }

    @Test
    fun aServiceTakesItsBullFromTheBullSearchAndTheNewAnimalsCardOpens() {
        val search = search()
        // The search screen's new and create buttons add RP 4210 and open its card.
        search.findViewById<Button>(R.id.nuevoButton).performClick()
        search.findViewById<EditText>(R.id.inputSearch).setText("4210")
        search.findViewById<Button>(R.id.crearButton).performClick()
        val record = next(search, Animal::class.java)
        val form = newEvent(record)
        pick(form.eventAutocomplete, "10 - ")
        assertTrue(shown(form, R.id.HBALayout))
        form.findViewById<Button>(R.id.selectToro).performClick()
        // The bull search is started for a result. start builds BusquedaHBA from that intent, and
        // the tapped row sets the result that receiveResult then hands back to the form.
        val asked = shadowOf(form).nextStartedActivityForResult
        val bulls = start(BusquedaHBA::class.java, asked.intent)
        val list = bulls.findViewById<ListView>(R.id.listView)
        list.performItemClick(null, (0 until list.count).first { list.adapter.getItem(it) == "7001 - Goliat" }, 0)
        shadowOf(form).receiveResult(asked.intent, shadowOf(bulls).resultCode, shadowOf(bulls).resultIntent)
        // The form shows the bull's nickname, looked up from the returned HBA.
        assertEquals("Goliat", text(form, R.id.tvHBAToro2))
        form.guardar(null)
        // Dato1 stores the bull's HBA 7001 under the service code '2'.
        assertEquals("10 7001 0", row("SELECT NroEvento || ' ' || Dato1 || ' ' || Dato2 FROM Fichas WHERE RP='4210' AND TipoEvento='2'"))
        back(record)
        assertEquals("4210", text(record, R.id.tvRP))
        // The new animal's history holds only the event saved here.
        assertEquals(1, record.findViewById<ListView>(R.id.fichaListView).count)
    }

    @Test
    fun aMastitisTestAndAWeightSaveTheirSections() {
        val form = newEvent(record("1001"))
        pick(form.eventAutocomplete, "60 - ")
        assertTrue(shown(form, R.id.MastitisLayout))
        // The four spinners get positions 0, 2, 4 and 6, and those same numbers come back as Dato1
        // to Dato4 under TipoEvento '17'.
        listOf(R.id.selectTest1, R.id.selectTest2, R.id.selectTest3, R.id.selectTest4).forEachIndexed { i, id ->
            form.findViewById<Spinner>(id).setSelection(i * 2)
        }
        form.guardar(null)
        assertTrue(form.isFinishing)
        assertEquals("60 0 2 4 6", row("SELECT NroEvento || ' ' || Dato1 || ' ' || Dato2 || ' ' || Dato3 || ' ' || Dato4 FROM Fichas WHERE RP='1001' AND TipoEvento='17'"))

        val weight = newEvent(record("1002"))
        pick(weight.eventAutocomplete, "70 - ")
        assertTrue(shown(weight, R.id.VariosLayout))
        weight.findViewById<EditText>(R.id.RPDato).setText("540")
        weight.guardar(null)
        // The weight is stored in Dato1 under TipoEvento '11'.
        assertEquals("70 540", row("SELECT NroEvento || ' ' || Dato1 FROM Fichas WHERE RP='1002' AND TipoEvento='11'"))
    }

    @Test
    fun theListsPlaceholderIsRefusedAndAPickedTypeOutlivesARotation() {
        val record = record("1002")
        shadowOf(record).clickMenuItem(R.id.nuevoEvento)
        // A controller is kept instead of using next, so that the test can call recreate on it.
        val screen = Robolectric.buildActivity(CreateEvent::class.java, shadowOf(record).nextStartedActivity).setup()
        pick(screen.get().eventAutocomplete, "Seleccione")
        // Saving with the placeholder picked leaves the form open.
        screen.get().guardar(null)
        assertTrue(!screen.get().isFinishing)
        pick(screen.get().eventAutocomplete, "70 - ")
        screen.get().findViewById<EditText>(R.id.RPDato).setText("540")
        // recreate rebuilds the activity as a configuration change does. The picked type and the
        // typed weight must survive it for the save to succeed.
        val form = screen.recreate().get()
        form.guardar(null)
        assertTrue(form.isFinishing)
        // Modificado='1' picks out the newly saved row among the rows of 1002.
        assertEquals("11 70 540", row("SELECT TipoEvento || ' ' || NroEvento || ' ' || Dato1 FROM Fichas WHERE RP='1002' AND Modificado='1'"))
    }
}
