/*
 * Opens the Inconsistencia screen on the sample tambo and checks its list. A Fichas record whose
 * RP has no loaded animal shows as one line with the RP, the date and the event name. With no such
 * record, the list is empty and emptyText is visible.
 */
package com.ixbetra.reports

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.ListView
import com.ixbetra.R
import com.ixbetra.UserState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.SampleTambo

@RunWith(RobolectricTestRunner::class)
class InconsistenciaTest {
    /**
     * JUnit builds a new instance for each test, so this install runs once per test.
     */
    private val db = SampleTambo.install(RuntimeEnvironment.getApplication()).absolutePath

    private fun start(): Inconsistencia {
        // start passes the screen its tambo through the UserState in the "datos" extra.
        val state = UserState().apply { userName = "La Esperanza"; dbName = db; hba = "5501" }
        val intent = Intent(RuntimeEnvironment.getApplication(), Inconsistencia::class.java).putExtra("datos", state)
        return Robolectric.buildActivity(Inconsistencia::class.java, intent).setup().get()
    }

    @Test
    fun listsTheRecordsOfAnimalsThatAreNotLoaded() {
        SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READWRITE).use {
            // Adds a record for an RP that the sample tambo has no animal for; the expected line
            // shows event type 2 listed as Inseminación, with fields separated by two spaces.
            it.execSQL("INSERT INTO Fichas (RP, Fecha, TipoEvento, NroEvento) VALUES ('9999', '01/02/2026', '2', '10')")
        }
        val list = start().findViewById<ListView>(R.id.inconsistenciaList)
        assertEquals(listOf("RP 9999  01/02/2026  Inseminación"), (0 until list.count).map { list.getItemAtPosition(it) })
    }

    @Test
    fun aTamboWithoutInconsistenciesSaysSo() {
        val screen = start()
        assertEquals(0, screen.findViewById<ListView>(R.id.inconsistenciaList).count)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.emptyText).visibility)
    }
}
