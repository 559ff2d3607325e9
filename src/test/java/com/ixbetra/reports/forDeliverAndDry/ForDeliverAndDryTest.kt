/*
 * Drives the calving and drying form on the sample tambo as a user would, through radio clicks and
 * date pickers. "Listar" finishes later, so list polls until the report activity is started and
 * returns its intent. report builds ForDeliverAndDryReport from that intent, so its list fragment,
 * totals fragment and PDF export can be checked. Other tests check that the form's choices come
 * back on the next open, and that a failed listing turns the button back on.
 */
package com.ixbetra.reports.forDeliverAndDry

import android.app.DatePickerDialog
import android.content.Intent
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.report.ui.ReportListFragment
import app.report.ui.TotalsFragment
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.model.ReportResults
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.SampleTambo
import java.io.File
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ForDeliverAndDryTest {
    /**
     * Set when JUnit creates the instance for each test, so every test gets its own install.
     */
    private val db = SampleTambo.install(RuntimeEnvironment.getApplication()).absolutePath
    private val state = UserState().apply { userName = "La Esperanza"; dbName = db; hba = "5501" }

    private fun form() = Robolectric.buildActivity(ForDeliverAndDry::class.java,
        Intent(RuntimeEnvironment.getApplication(), ForDeliverAndDry::class.java).putExtra("datos", state)).setup().get()

    /**
     * Clicks as a user does, so the button's click listeners run as well.
     */
    private fun ForDeliverAndDry.check(id: Int) = findViewById<RadioButton>(id).performClick()

    /** Picks a date in one of the form's pickers, as the user does. */
    private fun ForDeliverAndDry.pickDate(button: Int, date: LocalDate) {
        findViewById<Button>(button).performClick()
        // Idling lets the picker dialog show before it is fetched as the latest dialog.
        ShadowLooper.idleMainLooper()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from 0, so May (monthValue 5) is passed as 4.
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Presses "Listar" and waits for the report screen it opens. */
    private fun list(form: ForDeliverAndDry): Intent {
        form.submitButton.performClick()
        // Up to 200 polls 20 ms apart, about 4 seconds; each poll idles the main looper so that
        // the listing's posted work can run.
        repeat(200) {
            ShadowLooper.idleMainLooper()
            // peek leaves the intent queued; nextStartedActivity then takes it and returns it.
            shadowOf(form).peekNextStartedActivity()?.let { return shadowOf(form).nextStartedActivity }
            Thread.sleep(20)
        }
        // No report was started within the polling time.
        throw AssertionError("no report")
    }

    private fun report(intent: Intent) = Robolectric.buildActivity(ForDeliverAndDryReport::class.java, intent).setup().get()

    @Test
    fun theFormIsKeptAndHeifersLeaveOnlyCalving() {
        val form = form()
        form.check(R.id.radioI1)
        // With radioI1 checked, neither radioR1 nor radioR2 can be chosen.
        assertFalse(form.findViewById<RadioButton>(R.id.radioR1).isEnabled || form.findViewById<RadioButton>(R.id.radioR2).isEnabled)
        form.check(R.id.radioI2)
        form.check(R.id.radioR2)
        form.pickDate(R.id.dryDate, LocalDate.now().plusDays(5))
        form.dryProductionLiters.setText("10")
        form.dryProductionDeliveryDays.setText("200")
        // Listing stores the choices; the report itself is not opened here.
        list(form)

        val again = form()
        assertTrue(again.findViewById<RadioButton>(R.id.radioR2).isChecked && again.findViewById<RadioButton>(R.id.radioI2).isChecked)
        // The new form shows the stored values: the from date, the dry date five days ahead,
        // daysPreDelivery at 60 though never typed, then 10 and 200.
        assertEquals(listOf(SampleTambo.date(0), SampleTambo.date(5), "60", "10", "200"),
            listOf(again.buttonFromDate.text, again.buttonDryDate.text, again.daysPreDelivery.text,
                again.dryProductionLiters.text, again.dryProductionDeliveryDays.text).map { it.toString() })
    }

    @Test
    fun listOpensTheReportWithItsTotalsAndExportsThePdf() {
        val form = form()
        form.check(R.id.radioI2)
        form.check(R.id.radioR0)
        val report = report(list(form))
        // The listing's results travel in the report intent's reportResults extra.
        val results = report.intent.getParcelableExtra<ReportResults>("reportResults")!!
        // Sorted, since the order of the results is not what is checked.
        assertEquals(listOf("1002", "2001"), results.items.map { it.rp }.sorted())

        val fragments = report.supportFragmentManager.fragments
        val listed = fragments.filterIsInstance<ReportListFragment>().single().requireView().findViewById<RecyclerView>(R.id.recyclerView1)
        assertEquals(2, listed.adapter!!.itemCount)
        val totals = fragments.filterIsInstance<TotalsFragment>().single().requireView()
        // The delivery total matches the two animals listed.
        assertEquals("2", totals.findViewById<TextView>(R.id.deliverTotal).text.toString())

        report.findViewById<Button>(R.id.exportButton).performClick()
        // The PDF name embeds the form's from and to dates, with slashes turned into dashes.
        val pdf = File(report.getExternalFilesDir(null), "Parir-Secar_${form.buttonFromDate.text.replace("/".toRegex(), "-")}_${form.buttonToDate.text.replace("/".toRegex(), "-")}.pdf")
        assertTrue(pdf.length() > 0)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(report).nextStartedActivity.action)
    }

    @Test
    fun aReportThatFindsNoAnimalShowsEmptyTotals() {
        val form = form()
        form.check(R.id.radioI2)
        form.check(R.id.radioR2)
        // A range two to three years back is expected to find no animal.
        form.pickDate(R.id.dateFrom, LocalDate.now().minusYears(3))
        form.pickDate(R.id.dateTo, LocalDate.now().minusYears(2))
        val report = report(list(form))
        val fragments = report.supportFragmentManager.fragments
        assertEquals(0, fragments.filterIsInstance<ReportListFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.recyclerView1).adapter!!.itemCount)
        val totals = fragments.filterIsInstance<TotalsFragment>().single().requireView()
        // Both totals read 0.
        assertEquals("0 0", totals.findViewById<TextView>(R.id.deliverTotal).text.toString() + " " + totals.findViewById<TextView>(R.id.dryTotal).text)
    }

    @Test
    fun aListingThatFailsSaysSoAndTurnsTheButtonBackOn() {
        val form = form()
        form.check(R.id.radioI0)
        form.check(R.id.radioR1)
        // Emptying daysPreDelivery makes the listing fail.
        form.daysPreDelivery.setText("")
        form.submitButton.performClick()
        // Polls while the button is off, up to 200 times, until the failure turns it back on.
        repeat(200) { if (!form.submitButton.isEnabled) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } }
        assertTrue(form.submitButton.isEnabled)
        assertEquals("Hubo un error al listar", ShadowToast.getTextOfLatestToast())
        // A failed listing starts no report.
        assertEquals(null, shadowOf(form).nextStartedActivity)
    }
}
