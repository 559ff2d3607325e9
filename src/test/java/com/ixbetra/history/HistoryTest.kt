/*
 * Tests History, the list of unsynced Fichas records, on its own copy of the sample tambo.
 * controller() builds the screen with a UserState that names the tambo and its database path.
 * rows() renders each adapter row as a date, RP, event and colour string. filter() opens the
 * filter dialog, lays out its RecyclerView so that rows exist, taps the named events or clears
 * them, and accepts. The tests cover searching by RP, filtering, keeping state across recreate,
 * and showing, editing and deleting a tapped record.
 */
package com.ixbetra.history

import android.app.AlertDialog
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.event.EventFragment
import com.ixbetra.CreateEvent
import com.ixbetra.R
import com.ixbetra.UserState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import testing.SampleTambo

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /**
     * JUnit creates a new instance for each test, so each test installs its own copy of the
     * database.
     */
    private val db = SampleTambo.install(RuntimeEnvironment.getApplication()).absolutePath

    private fun controller(): ActivityController<History> {
        val state = UserState().apply { userName = "La Esperanza"; dbName = db; hba = "5501" }
        val intent = Intent(RuntimeEnvironment.getApplication(), History::class.java).putExtra("datos", state)
        return Robolectric.buildActivity(History::class.java, intent).setup()
    }

    private fun start() = controller().get()

    /** Each shown row as "date RP event colour". */
    private fun rows(list: ListView) = (0 until list.adapter.count).map { i ->
        val row = list.adapter.getView(i, null, list)
        // Masking the ColorDrawable's colour with 0xFFFFFF drops the alpha, so opaque blue prints
        // as 0000FF.
        val color = (row.findViewById<ImageView>(R.id.color).background as ColorDrawable).color
        listOf(R.id.TvFecha, R.id.TvRP, R.id.TvEvento).joinToString(" ") { row.findViewById<TextView>(it).text } +
            " %06X".format(color and 0xFFFFFF)
    }

    private fun filter(history: History, vararg names: String) {
        history.filterButton.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val list = dialog.findViewById<RecyclerView>(R.id.eventList)
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // before findViewHolderForAdapterPosition is used.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        for (i in 0 until list.adapter!!.itemCount) {
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView as TextView
            // A row's text is the colour and the event label, and tapping the row toggles that
            // event.
            if (row.text in names) row.performClick()
        }
        // With no names given, the neutral button clears the selection before the dialog is
        // accepted.
        if (names.isEmpty()) dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun listsTheUnsyncedRecordsAndSearchesByRp() {
        val history = start()
        fun day(n: Long) = SampleTambo.date(n)
        // Three unsynced records are listed, in this order, each with its event colour.
        assertEquals(listOf("${day(-40)} 1004 Inseminación 0000FF", "${day(-1)} 1003 Control Lechero 000000",
            "${day(-3)} 3001 Vacunación ternero 800080"), rows(history.listview))
        // The search is applied on the main looper, and 300 matches only 3001.
        history.findViewById<EditText>(R.id.inputSearch).setText("300")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("${day(-3)} 3001 Vacunación ternero 800080"), rows(history.listview))
    }

    @Test
    fun filtersByEventAndClears() {
        val history = start()
        filter(history, "0000FF - Inseminación", "800080 - Vacunación ternero")
        // Two chosen events leave two rows and switch the button to the filled icon.
        assertEquals(2, history.listview.adapter.count)
        assertEquals(R.drawable.filter_icon_filled, shadowOf(history.filterButton.background).createdFromResId)
        filter(history)
        assertEquals(3, history.listview.adapter.count)
        assertEquals(R.drawable.filter_icon, shadowOf(history.filterButton.background).createdFromResId)
    }

    @Test
    fun aTurnKeepsTheFilterAndTheRecordShownOrNone() {
        val screen = controller()
        screen.recreate()
        // A recreate before any tap keeps the detail frame hidden.
        assertEquals(View.GONE, screen.get().frame.visibility)
        filter(screen.get(), "800080 - Vacunación ternero")
        val list = screen.get().listview
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // The second recreate must restore both the filter, which leaves one row, and the tapped
        // record shown in the frame.
        screen.recreate()
        ShadowLooper.idleMainLooper()
        val history = screen.get()
        assertEquals(1, history.listview.adapter.count)
        assertEquals(View.VISIBLE, history.frame.visibility)
        assertEquals("40 - Vacunación ternero", (history.supportFragmentManager.findFragmentById(R.id.Frame) as EventFragment).requireArguments().getString("Evento"))
    }

    @Test
    fun aTappedRecordShowsAndCanBeEditedOrDeleted() {
        val history = start()
        // getChildAt returns null before layout, so the adapter builds row 0, the insemination.
        history.listview.performItemClick(history.listview.getChildAt(0) ?: history.listview.adapter.getView(0, null, history.listview), 0, 0)
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, history.frame.visibility)
        val shown = history.supportFragmentManager.findFragmentById(R.id.Frame) as EventFragment
        assertEquals("10 - Inseminación", shown.requireArguments().getString("Evento"))

        // botonEditar starts CreateEvent with the same Evento string.
        shown.requireView().findViewById<Button>(R.id.botonEditar).performClick()
        val edit = shadowOf(history).nextStartedActivity
        assertEquals(CreateEvent::class.java.name, edit.component!!.className)
        assertEquals("10 - Inseminación", edit.getStringExtra("Evento"))

        // Deleting asks first. After the confirmation, the unsent Fichas row for 1004 with
        // TipoEvento 2 is gone and History starts itself again.
        shown.requireView().findViewById<Button>(R.id.botonEliminar).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY).use { d ->
            assertEquals(0, d.rawQuery("SELECT * FROM Fichas WHERE RP = '1004' AND TipoEvento = '2' AND Modificado = '1'", null).use { it.count })
        }
        assertEquals(History::class.java.name, shadowOf(history).nextStartedActivity.component!!.className)
    }
}
