/*
 * Shows the Both/Both report in ReportListFragment, passed through the reportResults argument and
 * committed with commitNow so the view exists at once. It clicks the RP, next-delivery and
 * next-dry headers twice each and reads the RP column of the laid-out rows after every click.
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
class ReportListFragmentTest {
    @Test
    fun listSortedByEachColumnAndBack() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val data = ReportData("Both", "Both", SampleTambo.date(0), SampleTambo.date(30), "60", "200", "10", SampleTambo.date(5))
        val results = runBlocking { ReportBuilder().fetchReport(activity, SampleTambo.install(activity).path, data).getOrThrow() }
        val fragment = ReportListFragment().apply { arguments = Bundle().apply { putParcelable("reportResults", results) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        val list = root.findViewById<RecyclerView>(R.id.recyclerView1)
        // Measuring and laying out the list by hand at 1000 by 2000 makes it bind its rows into
        // child views. Only bound children are read, and all four rows fit.
        fun rows(): List<String> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 2000)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.rowRP).text.toString() }
        }
        // The header click re-sorts the list, and rows() then lays it out again to read the new
        // order.
        fun click(header: Int): List<String> = root.findViewById<View>(header).performClick().let { rows() }

        assertEquals(listOf("1001", "1002", "1003", "2001"), rows())
        // The list opens sorted by RP, so a first click on RP turns it round.
        assertEquals(listOf("2001", "1003", "1002", "1001"), click(R.id.headerRP))
        assertEquals(listOf("1001", "1002", "1003", "2001"), click(R.id.headerRP))
        // Calving in 10 (2001) and 15 days (1002); rows without a date stay last.
        assertEquals(listOf("2001", "1002", "1001", "1003"), click(R.id.headerNextDelivery))
        // A second click reverses only the dated rows. 1001 and 1003 stay after them in the same
        // order.
        assertEquals(listOf("1002", "2001", "1001", "1003"), click(R.id.headerNextDelivery))
        // Drying in 5 (1003) and 20 days (1001).
        assertEquals(listOf("1003", "1001", "1002", "2001"), click(R.id.headerNextDry))
        // On the reversed drying sort the dated pair swaps, while 1002 and 2001 keep their place
        // last.
        assertEquals(listOf("1001", "1003", "1002", "2001"), click(R.id.headerNextDry))
    }
}
