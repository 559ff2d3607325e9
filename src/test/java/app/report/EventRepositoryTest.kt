/*
 * Loads the unsynced records from the sample database and checks their order, colour codes, event
 * names, bull nickname, and participant and treatment descriptions. It then points one service at
 * a bull with an empty nickname. Finally it reads a path where no database exists.
 */
package app.report

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.SampleTambo
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EventRepositoryTest {
    @Test
    fun unsyncedRecordsWithTheirColoursAndNames() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val path = SampleTambo.install(activity).path
        val items = EventRepository().loadUnsyncedRecords(activity, path)
        // Three records come back in this order, and the destructuring below relies on it.
        assertEquals(listOf("1004", "1003", "3001"), items.map { it.rp })
        val (service, milk, calf) = items
        // Descriptions read as blobs keep the NUL that ends Android's cursor text.
        assertEquals(listOf("0000FF", "Inseminación", "Goliat", "Dr. Pérez", ""),
            listOf(service.color, service.description, service.data[0], service.participantDescription?.trimEnd('\u0000'), service.treatmentDescription))
        assertEquals(listOf("000000", "Control Lechero", SampleTambo.date(-1)), listOf(milk.color, milk.description, milk.date))
        // The milk control has no participant, so the field is null rather than empty.
        assertNull(milk.participantDescription)
        assertEquals(listOf("800080", "Vacunación ternero", "Vacuna aftosa", "Juan Gómez"),
            listOf(calf.color, calf.description, calf.treatmentDescription?.trimEnd('\u0000'), calf.participantDescription?.trimEnd('\u0000')))

        // Bull 7002 has an empty nickname: its number stays.
        SQLiteDatabase.openDatabase(path, null, 0).use { it.execSQL("UPDATE Fichas SET Dato1 = '7002' WHERE RP = '1004' AND TipoEvento = '2'") }
        assertEquals("7002", EventRepository().loadUnsyncedRecords(activity, path)[0].data[0])

        // A path with no file gives an empty list instead of an error.
        assertEquals(0, EventRepository().loadUnsyncedRecords(activity, File(activity.filesDir, "none.dat").path).size)
    }
}
