/*
 * Runs AnimalRepository against the sample database that SampleTambo installs. It checks the list
 * of animals pending a pregnancy check, read through an open CattleDbHelper, and the detail map of
 * single animals looked up by RP.
 */
package app.report

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import app.sync2.DatabaseConfig
import cattle.records.CattleDbHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.SampleTambo

@RunWith(RobolectricTestRunner::class)
class AnimalRepositoryTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Evaluated once per test instance, and JUnit builds a new instance for each test method.
     */
    private val tambo = SampleTambo.install(activity).path

    @Test
    fun pendingPregnancyChecksMarkedWhenRecorded() {
        // openDatabase must run before listPendingAnimals reads through the helper. The helper is
        // closed once the list is built.
        val db = CattleDbHelper(activity, tambo, null, DatabaseConfig.DB_VERSION).apply { openDatabase() }
        val pending = AnimalRepository().listPendingAnimals(db)
        db.close()
        // 1004 has an unsynced service; 1003 only an unsynced milk control, which does not count.
        assertEquals(
            listOf(listOf("1003", "Control posparto", false, ""), listOf("1004", "Servicio sin confirmar", true, "008000")),
            pending.map { listOf(it.rp, it.motivoTacto, it.modified, it.section) }
        )
    }

    @Test
    fun detailsOfAnAnimal() {
        // Cow 1003 is milking at 250 days, so it reads as Ordeñe, together with its
        // pregnancy-check reason.
        val milking = AnimalRepository().loadAnimalDetails(activity, tambo, "1003")
        assertEquals("Canela", milking["Nombre"])
        assertEquals("250", milking["days"])
        assertEquals("Ordeñe", milking["milkingOrDry"])
        assertEquals("Control posparto", milking["MotivoTacto"])
        // Cow 1002 has a dry-off date, so it reads as Seca.
        val dry = AnimalRepository().loadAnimalDetails(activity, tambo, "1002")
        assertEquals("400", dry["days"])
        assertEquals("Seca", dry["milkingOrDry"])
        // An unknown RP gives an empty map, not null.
        assertEquals(emptyMap<String, String>(), AnimalRepository().loadAnimalDetails(activity, tambo, "9999"))
        // A null dry-off date reads as an empty one.
        SQLiteDatabase.openDatabase(tambo, null, 0).use { it.execSQL("UPDATE Animales SET FeSecado = NULL WHERE RP = '1002'") }
        assertEquals("Ordeñe", AnimalRepository().loadAnimalDetails(activity, tambo, "1002")["milkingOrDry"])
    }
}
