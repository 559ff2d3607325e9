/*
 * Tests the CattleRecords helpers against a sample tambo database that SampleTambo copies into the
 * activity's storage. JUnit makes a new instance of this class for each test, so every test gets
 * its own activity, installed file and UserState. Each helper takes the activity as its Context
 * and the UserState whose dbName names the file. Some tests write to that file directly with
 * SQLiteDatabase before calling the helpers again, or point dbName at a missing or non-database
 * file to check that the helpers return empty results and leave the file as it was.
 */
package cattle.records

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import com.ixbetra.UserState
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.SampleTambo
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CattleRecordsTest {
    /**
     * The activity serves only as the Context that SampleTambo and every CattleRecords call
     * receive.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val tambo = SampleTambo.install(activity)
    /**
     * Every helper finds the database through this dbName, and loadAnimal also writes into this
     * object (see hba below), so the same instance is passed to all calls in a test.
     */
    private val user = UserState().apply { dbName = tambo.absolutePath }

    @Test
    fun animalCardRecountsItsDaysFromTheDates() {
        // The export is a week old: the stored counts are recounted up to today.
        val (card, estado) = CattleRecords.loadAnimal(activity, user, "1001")
        assertEquals("A", estado)
        // hba is not returned. loadAnimal sets it on the UserState as a side effect of loading the
        // card.
        assertEquals("5501", user.hba)
        assertEquals("Aurora", card[0])
        assertEquals("04.00", card[2])
        assertEquals("HBA 123456 PP", card[4])
        assertEquals("Goliat", card[6])
        assertEquals("300", card[11]) // days since calving
        assertEquals("200", card[12]) // pregnancy days, from the last service
        assertEquals("200", card[15]) // non-return days
        assertEquals("982000123456790", card[29])
        // Dry days are checked on a second animal, 1002, through the same slot layout.
        assertEquals("45", CattleRecords.loadAnimal(activity, user, "1002").first[17]) // dry days
    }

    @Test
    fun anRpWithoutRowOrWithEmptyColumnsLoadsWhatThereIs() {
        // An RP with no row still yields a card array, with null slots rather than a failure, and
        // the summary comes back as all nulls too.
        assertNull(CattleRecords.loadAnimal(activity, user, "9999").first[0])
        assertTrue(CattleRecords.loadAnimalSummary(activity, user, "9999").all { it == null })
        // 1003 with empty columns, and served after the export although it has no non-return count
        SQLiteDatabase.openDatabase(tambo.path, null, 0).use {
            it.execSQL("UPDATE Animales SET FeNacimiento = NULL, DiasAlParto = NULL, DiasPreniez = '', FeSecado = NULL, NroLactancia = NULL WHERE RP = '1003'")
            // This service, dated five days back through SampleTambo.date(-5), is the only source
            // for the non-return slot, which comes out as "5" below.
            it.execSQL("INSERT INTO Fichas (RP, Fecha, TipoEvento, NroEvento) VALUES ('1003', '${SampleTambo.date(-5)}', '2', '10')")
        }
        val card = CattleRecords.loadAnimal(activity, user, "1003").first
        // The NULL DiasAlParto stays null in slot 11, while the empty DiasPreniez stays "" in slot
        // 12, so null and empty are kept apart. The NULL FeSecado gives "0" dry days.
        assertEquals(listOf("Canela", "04.11", null, "", "5", "0"), listOf(card[0], card[2], card[11], card[12], card[15], card[17]))
        assertEquals("04.11", CattleRecords.loadAnimalSummary(activity, user, "1003")[2])
        // A NULL NroLactancia reads as 1, the same default as an RP with no row (see
        // lactationNumberReadAndSaved).
        assertEquals(1, CattleRecords.loadLactationNumber(activity, user, "1003"))
    }

    @Test
    fun eventsOfferedForAnAnimalAndForACalf() {
        // loadEvents filters by user.screen: "Ficha" offers eight events after the placeholder,
        // and "Crias" offers only three of them.
        user.screen = "Ficha"
        val (all, types) = CattleRecords.loadEvents(activity, user)
        assertEquals(
            listOf("Seleccione Evento", "10 - Inseminación", "11 - Servicio natural", "20 - Parto",
                "30 - Tacto", "40 - Vacunación ternero", "50 - Condición corporal", "60 - Test de mastitis",
                "70 - Pesada"), all
        )
        // The second map goes from event number to TipoEvento code. For example, "20" maps to "3",
        // which is the code a saved calving carries in Fichas.
        assertEquals("3", types["20"])
        user.screen = "Crias"
        assertEquals(
            listOf("Seleccione Evento", "40 - Vacunación ternero", "50 - Condición corporal", "70 - Pesada"),
            CattleRecords.loadEvents(activity, user).first
        )
    }

    @Test
    fun recordDataOfOneEvent() {
        // The arguments are the RP, the TipoEvento code ("3", a calving) and the event date. The
        // event is looked up 250 days back.
        val data = CattleRecords.loadRecordData(activity, user, "1003", "3", SampleTambo.date(-250))
        // Only the first five entries are compared, so any later slots in the array are not
        // checked.
        assertArrayEquals(arrayOf("3", "2", "3001", "1", "38"), data.copyOf(5))
    }

    @Test
    fun participantsAndTreatments() {
        // Read as blobs, text values keep the terminating NUL that Android's cursor window gives them.
        val (participants, partNumbers) = CattleRecords.loadParticipants(activity, user)
        // The label lists keep the NUL for display, and the number maps are keyed by those same
        // raw labels. That is why lookups use the list entry itself and not the trimmed text.
        assertEquals(listOf("Seleccione Participante", "Dr. Pérez", "Juan Gómez"), participants.map { it.trimEnd('\u0000') })
        assertEquals("2", partNumbers[participants[2]])
        val (treatments, tratNumbers) = CattleRecords.loadTreatments(activity, user)
        assertEquals(listOf("Seleccione Tratamiento", "Oxitetraciclina", "Vacuna aftosa"), treatments.map { it.trimEnd('\u0000') })
        assertEquals("1", tratNumbers[treatments[1]])
    }

    @Test
    fun lactationNumberReadAndSaved() {
        assertEquals(2, CattleRecords.loadLactationNumber(activity, user, "1001"))
        // The lactation is saved as a string and read back as an Int.
        CattleRecords.saveLactationNumber(activity, user, "1001", "3")
        assertEquals(3, CattleRecords.loadLactationNumber(activity, user, "1001"))
        assertEquals(1, CattleRecords.loadLactationNumber(activity, user, "9999"))
    }

    @Test
    fun bullNickname() {
        assertEquals("Goliat", CattleRecords.loadBullNickname(activity, user, "7001"))
        assertNull(CattleRecords.loadBullNickname(activity, user, "9999"))
    }

    @Test
    fun animalFoundByItsElectronicTag() {
        // The surrounding space and newline do not stop the match, and the pair holds the RP plus
        // a second value.
        assertEquals(Pair("1004", "1"), CattleRecords.loadCaravanaBrutoByCodigoElectronico(activity, user, " 982000123456789\n"))
        // A fragment of a code finds nothing. Both halves of the pair are null, not just the RP.
        assertEquals(Pair(null, null), CattleRecords.loadCaravanaBrutoByCodigoElectronico(activity, user, "1"))
    }

    @Test
    fun otherUsersPurgedBeforeUpload() {
        // The return value is the code of the tambo, and only the given user's SQUsuari row
        // survives.
        assertEquals("C100", CattleRecords.purgeOtherUsers(activity, user, "luis@tambo.test"))
        SQLiteDatabase.openDatabase(tambo.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT Email FROM SQUsuari", null).use { c ->
                assertEquals(1, c.count)
                c.moveToFirst()
                // The surviving Email keeps its trailing spaces, so the purge matched the padded
                // value and did not rewrite it.
                assertEquals("luis@tambo.test   ", c.getString(0))
            }
        }
    }

    @Test
    fun missingOrBrokenTamboFileGivesNothingAndStaysAsItIs() {
        // dbName now names a file that does not exist.
        user.dbName = File(activity.filesDir, "none.dat").path
        assertEquals(emptyList<String>(), CattleRecords.loadEvents(activity, user).first)
        assertNull(CattleRecords.purgeOtherUsers(activity, user, "ana@tambo.test"))
        // Neither call may create the missing file as a side effect of trying to open it.
        assertTrue(!File(user.dbName).exists())

        // The file exists but holds plain text, so SQLite cannot open it as a database.
        val broken = File(activity.filesDir, "broken.dat").apply { writeText("not a database") }
        user.dbName = broken.path
        val (card, estado) = CattleRecords.loadAnimal(activity, user, "1001")
        assertTrue(card.all { it == null })
        // On an unreadable file, estado comes back as "" rather than null, and every card slot is
        // null.
        assertEquals("", estado)
        assertEquals("not a database", broken.readText())
    }
}
