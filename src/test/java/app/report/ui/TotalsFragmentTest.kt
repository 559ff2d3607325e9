/*
 * Shows TotalsFragment for the Both/Both report under two report types. It checks the overall
 * totals, the number of monthly rows and which columns are hidden. It then shows the fragment with
 * no results at all.
 */
package app.report.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.report.ReportBuilder
import com.ixbetra.R
import com.ixbetra.model.ReportData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.SampleTambo

@RunWith(RobolectricTestRunner::class)
class TotalsFragmentTest {
    @Test
    fun totalsOfTheReportAndTheColumnsOfItsType() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val data = ReportData("Both", "Both", SampleTambo.date(0), SampleTambo.date(30), "60", "200", "10", SampleTambo.date(5))
        val results = runBlocking { ReportBuilder().fetchReport(activity, SampleTambo.install(activity).path, data).getOrThrow() }
        // replace rather than add, so each call swaps out the previous fragment and the returned
        // view is only the new one.
        fun show(type: String): View {
            val fragment = TotalsFragment().apply {
                arguments = Bundle().apply { putParcelable("reportResults", results); putString("reportType", type) }
            }
            activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
            return fragment.requireView()
        }

        val both = show("Both")
        // Two animals calve and two dry in the window, out of the report's four rows.
        assertEquals("2", both.findViewById<TextView>(R.id.deliverTotal).text.toString())
        assertEquals("2", both.findViewById<TextView>(R.id.dryTotal).text.toString())
        // The list shows one row per monthly total.
        assertEquals(results.totals.size, both.findViewById<RecyclerView>(R.id.recyclerView1).adapter!!.itemCount)

        val delivery = show("Delivery")
        // Visibility follows the reportType argument alone. The results passed are the same ones,
        // which still hold drying dates.
        assertEquals(View.GONE, delivery.findViewById<View>(R.id.dryTotal).visibility)
        assertEquals(View.GONE, delivery.findViewById<View>(R.id.dryHeader).visibility)
        assertEquals(View.VISIBLE, delivery.findViewById<View>(R.id.deliverTotal).visibility)
    }

    @Test
    fun withoutResultsTheTotalsAreEmpty() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // There is no reportResults argument, yet the fragment still sets up its list, with an
        // adapter of zero items rather than none.
        val fragment = TotalsFragment().apply { arguments = Bundle().apply { putString("reportType", "Both") } }
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        assertEquals(0, fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView1).adapter!!.itemCount)
    }
}
