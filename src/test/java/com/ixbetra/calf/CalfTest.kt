/*
 * Walks the calf flow on the sample tambo. Drawer group 2 opens Calf, which goes on to a
 * BusquedaRP that lists only calf 3001 and hides creating. From the calf's record an unsynced
 * event is edited in CreateEvent, its result is fed back, and Calf starts again. A new event from
 * the menu offers only calf events, and a body condition of 3.5 is then saved and checked in the
 * Fichas table.
 */
package com.ixbetra.calf

import android.app.Activity
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Button
import android.widget.ListView
import com.ixbetra.BusquedaRP
import com.ixbetra.CreateEvent
import com.ixbetra.R
import com.ixbetra.drawer.DrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.drawer
import testing.mainWithSampleTambo
import testing.next
import testing.rps
import testing.start
import testing.text

@RunWith(RobolectricTestRunner::class)
class CalfTest {
    @Test
    fun calvesHaveTheirSearchCardEventsAndEdits() {
        val search = next(drawer(mainWithSampleTambo(), 2, Calf::class.java), BusquedaRP::class.java)
        val list = search.findViewById<ListView>(R.id.listView)
        assertEquals(listOf("3001"), rps(list))
        // Calves cannot be created from this search, so nuevoButton is gone.
        assertEquals(View.GONE, search.findViewById<View>(R.id.nuevoButton).visibility)
        list.performItemClick(null, 0, 0)
        val calf = next(search, Calf::class.java)
        assertEquals("Ternera", text(calf, R.id.tvCategoria))
        assertEquals("180", text(calf, R.id.tvUltPeso))

        // editing the calf's unsynced event comes back to the calf
        val history = calf.findViewById<ListView>(R.id.fichaListView)
        // Row 1 of the history is the calf's unsynced event. The row view is built from the
        // adapter because the list has not been laid out.
        history.performItemClick(history.adapter.getView(1, null, history), 1, 0)
        ShadowLooper.idleMainLooper()
        calf.findViewById<Button>(R.id.botonEditar).performClick()
        // The edit form is started for a result. The test builds CreateEvent from that intent,
        // saves it, and hands the result back to Calf by hand.
        val asked = shadowOf(calf).nextStartedActivityForResult
        val edit = start(CreateEvent::class.java, asked.intent)
        edit.guardar(null)
        shadowOf(calf).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        val again = next(calf, Calf::class.java)
        assertEquals("3001", text(again, R.id.tvRP))

        // a new event offers only the calf events
        shadowOf(again).clickMenuItem(R.id.nuevoEvento)
        val form = next(again, CreateEvent::class.java)
        val events = form.eventAutocomplete.adapter
        assertEquals(listOf("Seleccione Evento", "40 - Vacunación ternero", "50 - Condición corporal", "70 - Pesada"),
            (0 until events.count).map { events.getItem(it) })
        // a body condition, picked as a tap on the list does
        val row = events.getView(2, null, form.eventAutocomplete.parent as ViewGroup) as TextView
        form.eventAutocomplete.setText(row.text, false)
        form.eventAutocomplete.onItemClickListener.onItemClick(null, row, 2, 2)
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.EstadoCorporalLayout).visibility)
        form.findViewById<EditText>(R.id.EstadoValor).setText("3.5")
        form.guardar(null)
        SQLiteDatabase.openDatabase(DrawerActivity.userState.dbName, null, 0).use {
            // Body condition is listed as 50 but stored with TipoEvento 27. Modificado 1 marks the
            // row as not yet sent.
            assertEquals(1L, DatabaseUtils.queryNumEntries(it, "Fichas", "RP='3001' and TipoEvento='27' and Dato1='3.5' and Modificado='1'"))
        }
    }
}
