package com.ixbetra.calf

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ListView
import com.ixbetra.BusquedaRP
import com.ixbetra.CreateEvent
import com.ixbetra.R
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
        assertEquals(View.GONE, search.findViewById<View>(R.id.nuevoButton).visibility)
        list.performItemClick(null, 0, 0)
        val calf = next(search, Calf::class.java)
        assertEquals("Ternera", text(calf, R.id.tvCategoria))
        assertEquals("180", text(calf, R.id.tvUltPeso))

        // editing the calf's unsynced event comes back to the calf
        val history = calf.findViewById<ListView>(R.id.fichaListView)
        history.performItemClick(history.adapter.getView(1, null, history), 1, 0)
        ShadowLooper.idleMainLooper()
        calf.findViewById<Button>(R.id.botonEditar).performClick()
        val asked = shadowOf(calf).nextStartedActivityForResult
        val edit = start(CreateEvent::class.java, asked.intent)
        edit.guardar(null)
        shadowOf(calf).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        val again = next(calf, Calf::class.java)
        assertEquals("3001", text(again, R.id.tvRP))

        // a new event offers only the calf events
        shadowOf(again).clickMenuItem(R.id.nuevoEvento)
        val events = next(again, CreateEvent::class.java).eventAutocomplete.adapter
        assertEquals(listOf("Seleccione Evento", "40 - Vacunación ternero", "50 - Condición corporal"),
            (0 until events.count).map { events.getItem(it) })
    }
}
