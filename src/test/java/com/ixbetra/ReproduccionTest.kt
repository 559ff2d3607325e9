/*
 * Tests Reproduccion, the batch screen that collects a list of RPs and saves one chosen event as
 * one Fichas row for each of them. Each test installs a fresh sample database and opens the screen
 * with a UserState that carries its path and an hba. RPs are added from search results, from Done
 * on a single match, as new animals, and from "bt-read" tag broadcasts, and they can be removed by
 * a long press. fichas() reads back the rows a save wrote, and screen() keeps the controller so
 * that one test can rotate the activity.
 */
package com.ixbetra

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.SampleTambo
import android.database.sqlite.SQLiteDatabase

@RunWith(RobolectricTestRunner::class)
class ReproduccionTest {
    private val db = SampleTambo.install(RuntimeEnvironment.getApplication()).absolutePath

    /**
     * The UserState names the sample file and sets hba, and the screen is opened with it under
     * "datos".
     */
    private fun screen() = Robolectric.buildActivity(Reproduccion::class.java, Intent(RuntimeEnvironment.getApplication(), Reproduccion::class.java)
        .putExtra("datos", UserState().apply { userName = "La Esperanza"; dbName = db; hba = "5501" })).setup()

    private fun start(): Reproduccion = screen().get()

    /** Picks an entry of a drop-down as a tap on it does. */
    private fun pick(field: AutoCompleteTextView, label: String) {
        val row = TextView(field.context).apply { text = label }
        field.setText(label)
        field.onItemClickListener.onItemClick(null, row, 0, 0)
    }

    private fun search(activity: Reproduccion, text: String) {
        activity.searchInput.setText(text)
        // The results list only updates after the looper runs the posted work.
        ShadowLooper.idleMainLooper()
    }

    private fun fichas(where: String): List<String> =
        SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY).use { d ->
            d.rawQuery("SELECT RP, TipoEvento, Dato1, Dato2, idPart FROM Fichas WHERE $where ORDER BY RP", null).use { c ->
                generateSequence { if (c.moveToNext()) (0..4).joinToString(" ") { c.getString(it) ?: "-" } else null }.toList()
            }
        }

    @Test
    fun collectsRpsAndSavesAServiceForEach() {
        val activity = start()
        activity.findViewById<Button>(R.id.botonRP).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.busquedaRp).visibility)
        // a tap on a search result, Done on the single match, a new animal, a tag read
        search(activity, "1001")
        // A tap on the first result adds 1001.
        activity.optionsListView.performItemClick(null, 0, 0)
        search(activity, "1002")
        // Done with the single match for 1002 adds it without a tap.
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE)
        activity.newButton.performClick()
        activity.searchInput.setText("5000")
        activity.createButton.performClick()
        // A "bt-read" broadcast carries an electronic code, which the screen resolves to RP 1004
        // after the looper runs.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("bt-read").putExtra("bt-read", "982000123456789"))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("1001", "1002", "5000", "1004"), (0 until activity.rpListView.count).map { activity.rpListView.getItemAtPosition(it) })
        // a long press asks, then removes
        activity.rpListView.onItemLongClickListener.onItemLongClick(activity.rpListView, null, 1, 1)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Quitar", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(3, activity.rpListView.count)

        pick(activity.eventAutocomplete, "10 - Inseminación")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.Servicio).visibility)
        activity.findViewById<Button>(R.id.selectToro).performClick()
        val bullSearch = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BusquedaHBA::class.java.name, bullSearch.intent.component!!.className)
        // A result carrying HBA 7001 is handed back, as BusquedaHBA would return it.
        shadowOf(activity).receiveResult(bullSearch.intent, Activity.RESULT_OK, Intent().putExtra("HBA", "7001"))
        assertEquals("Goliat", activity.findViewById<TextView>(R.id.tvHBAToro2).text.toString())
        activity.findViewById<CheckBox>(R.id.checkBoxSexado).isChecked = true
        // The participant is typed as the first list entry rather than picked from the list.
        activity.participantAutocomplete.setText(activity.participantAutocomplete.adapter.getItem(0).toString())
        activity.saveButton.performClick()

        // Each remaining RP gets the same service, but 1002 is absent. Dato2 reads "1" here, with
        // the checkbox ticked, where a service saved through CreateEvent stored "0". Fecha matches
        // the date button's text.
        assertEquals(listOf("1001 2 7001 1 1", "1004 2 7001 1 1", "5000 2 7001 1 1"),
            fichas("NroEvento = '10' AND Modificado = '1' AND Fecha = '${activity.dateButton.text}'"))
        // A successful save empties the RP list.
        assertEquals(0, activity.rpListView.count)
    }

    @Test
    fun savesABodyConditionInDato1() {
        val activity = start()
        search(activity, "1003")
        activity.optionsListView.performItemClick(null, 0, 0)
        pick(activity.eventAutocomplete, "50 - Condición corporal")
        activity.findViewById<EditText>(R.id.EstadoValor).setText("3.5")
        activity.saveButton.performClick()
        // The condition goes to Dato1 under TipoEvento '27'. Dato2 is NULL ("-"), and idPart is
        // stored as an empty string, which leaves the trailing space.
        assertEquals(listOf("1003 27 3.5 - "), fichas("NroEvento = '50' AND Modificado = '1'"))
    }

    @Test
    fun aPickedEventOutlivesARotation() {
        val screen = screen()
        search(screen.get(), "1001")
        screen.get().optionsListView.performItemClick(null, 0, 0)
        pick(screen.get().eventAutocomplete, "70 - Pesada")
        screen.get().findViewById<EditText>(R.id.RPDato).setText("540")
        // After recreate, the RP list, the picked event and the typed weight must all still be
        // there for this save to succeed.
        val activity = screen.recreate().get()
        activity.saveButton.performClick()
        assertEquals(listOf("1001 11 540 - "), fichas("NroEvento = '70' AND Modificado = '1'"))
    }

    @Test
    fun refusesWhatItCannotSave() {
        val activity = start()
        // Saving with no event picked is refused with a toast.
        activity.saveButton.performClick()
        assertEquals("Primero seleccione evento", ShadowToast.getTextOfLatestToast())
        search(activity, "1001")
        activity.optionsListView.performItemClick(null, 0, 0)
        // Adding the same RP a second time is refused.
        activity.optionsListView.performItemClick(null, 0, 0)
        assertEquals("RP ya en lista", ShadowToast.getTextOfLatestToast())
        activity.newButton.performClick()
        activity.searchInput.setText("")
        activity.createButton.performClick()
        assertEquals("No ha ingresado un RP", ShadowToast.getTextOfLatestToast())
        // An unknown tag code is refused with a toast and adds nothing.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("bt-read").putExtra("bt-read", "000"))
        ShadowLooper.idleMainLooper()
        assertEquals("Código electrónico 000 no encontrado", ShadowToast.getTextOfLatestToast())
        assertEquals(1, activity.rpListView.count)
        // the list's placeholder, or text typed over a picked event, is no event to save
        pick(activity.eventAutocomplete, "Seleccione Evento")
        activity.saveButton.performClick()
        pick(activity.eventAutocomplete, "10 - Inseminación")
        // Typing over a picked event cancels the pick, so this save is refused too.
        activity.eventAutocomplete.setText("50 - Condición corporal")
        activity.saveButton.performClick()
        assertEquals("Primero seleccione evento", ShadowToast.getTextOfLatestToast())
        // Neither refused save wrote a row for 1001.
        assertEquals(listOf<String>(), fichas("RP = '1001' AND Modificado = '1'"))
    }

    @Test
    fun backAsksAndTheNoteOpensNota() {
        val activity = start()
        // the first Back only leaves the search panel
        activity.findViewById<Button>(R.id.botonRP).performClick()
        activity.onBackPressed()
        assertEquals(View.GONE, activity.searchLayout.visibility)
        // The second Back asks for confirmation in a dialog instead of leaving.
        activity.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Salir de Reproducción", shadowOf(dialog).title)
        // clickMenuItem returns true only when the menu item exists and the click is handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.notas))
        val note = shadowOf(activity).nextStartedActivity
        assertEquals(Nota::class.java.name, note.component!!.className)
        // The note opens with screen "Reproduccion", which Nota maps to Repro.txt.
        assertEquals("Reproduccion", note.getParcelableExtra<UserState>("datos")!!.screen)
    }
}
