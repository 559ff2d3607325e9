/*
 * Checks that BullLookup returns the nickname of the bull from an animal's service on one given
 * date. The days are counted back from today to reach the sample records.
 */
package app.report

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.SampleTambo
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class BullLookupTest {
    @Test
    fun findsTheBullOfTheServiceOnThatDate() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val db = SampleTambo.install(activity).absolutePath
        // Produces the same dd/MM/yyyy text that the lookup receives.
        fun day(n: Long) = LocalDate.now().minusDays(n).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        val lookup = BullLookup()
        assertEquals("Goliat", lookup.findBullNickname(activity, db, "1002", day(265)))
        // bull 7002 has an empty nickname: its RP stands in
        assertEquals("T-02", lookup.findBullNickname(activity, db, "1001", day(200)))
        // One day before the service date finds nothing, so the lookup matches the exact date
        // only, not the nearest one.
        assertNull(lookup.findBullNickname(activity, db, "1001", day(201)))
    }
}
