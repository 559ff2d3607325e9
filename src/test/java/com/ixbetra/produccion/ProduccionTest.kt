/*
 * Checks the Producción set-up form. The typed values become the UserState passed in the "datos"
 * extra to the sheet screen that the form starts, and the draft marker produccion.txt appears in
 * Temp. A later form that finds this file pending passes the saved settings on at once, and an
 * empty batch is refused. settings reduces a started intent to comparable fields.
 */
package com.ixbetra.produccion

import android.content.Intent
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.produccion.ProdSession.day
import com.ixbetra.produccion.ProdSession.form
import com.ixbetra.produccion.ProdSession.setUp
import com.ixbetra.produccion.ProdSession.temp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProduccionTest {
    private fun settings(intent: Intent) = intent.getParcelableExtra<UserState>("datos")!!.run {
        // category holds the date, owner the milking as LC plus its number, notes the lot and
        // stage the batch: ordene3 with lot "2" and batch "4" gives LC3, "2", "4".
        listOf(intent.component!!.shortClassName, category, owner, notes, stage)
    }

    private fun started(form: Produccion) = settings(shadowOf(form).nextStartedActivity)

    @Test
    fun setUpOpensTheSheetsWithOrWithoutSamples() {
        val date = day(1)
        assertEquals(listOf(".produccion.ProdView", date, "LC3", "2", "4"), started(setUp(false, R.id.ordene3, date, "2", "4")))
        assertTrue(File(temp, "produccion.txt").exists())
        // Removing the marker lets the second setUp start fresh instead of resuming.
        File(temp, "produccion.txt").delete()
        assertEquals(listOf(".produccion.ProdViewSample", date, "LC1", "", "2"), started(setUp(true, date = date)))
    }

    @Test
    fun aPendingDraftIsResumedWithItsSettings() {
        val date = day(3)
        setUp(true, R.id.ordene2, date, "7", "5")
        val again = form()
        // The new form finishes at once and starts the sheets with the pending settings.
        assertTrue(again.isFinishing)
        assertEquals(listOf(".produccion.ProdViewSample", date, "LC2", "7", "5"), started(again))
    }

    @Test
    fun setUpRefusesAnEmptyBatch() {
        assertNull(shadowOf(setUp(false, stage = "")).nextStartedActivity)
        assertEquals("Ingrese los animales por tanda", ShadowToast.getTextOfLatestToast())
        // A refused set-up writes nothing to Temp.
        assertTrue(temp.listFiles().isNullOrEmpty())
    }
}
