/*
 * Shows the items of a ReportResults from the fragment arguments as a list with three tappable
 * column headers that re-sort it. The nested comparators rank items by nroRp read as an integer,
 * or by parsed nextDelivery or nextDry dates, and take their direction from the Comparator they
 * wrap. A header click sorts reportResults.items in place, moves the bold face, updates
 * selectedFilter and tells the adapter to rebind. selectedFilter decides whether the next click
 * sorts ascending or descending.
 */
package app.report.ui

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sync2.DateParser
import app.ui.adapter.ItemReportAdapter
import com.ixbetra.AppContext
import com.ixbetra.R
import com.ixbetra.model.ItemReport
import com.ixbetra.model.ReportResults
import java.time.LocalDate
import java.util.Comparator

class ReportListFragment : Fragment()  {
    private lateinit var recyclerView: RecyclerView
    private lateinit var listAdapter: ItemReportAdapter
    private lateinit var reportResults: ReportResults
    /**
     * Holds "RP", "Delivery" or "Dry" for the selected header, or "" after a repeat click; it
     * starts as "RP" to match the bold RP header set in onCreateView.
     */
    private var selectedFilter: String = "RP"

    /**
     * Compares nroRp as integers, so "9" sorts before "10"; a nroRp that Integer.parseInt cannot
     * read throws NumberFormatException out of sortWith.
     */
    private class NroRpComparator : Comparator<ItemReport> {
        override fun compare(o1: ItemReport, o2: ItemReport): Int {
            return compareValues(Integer.parseInt(o1.nroRp), Integer.parseInt(o2.nroRp))
        }
    }

    /**
     * Uses the same integer key as NroRpComparator, but the wrapped comparator sets the order; the
     * RP header passes reverseOrder for a descending sort.
     */
    private class NroRpKeyComparator(private val comparator: Comparator<Int>) :
        Comparator<ItemReport> {
        override fun compare(o1: ItemReport, o2: ItemReport): Int {
            return comparator.compare(Integer.parseInt(o1.nroRp), Integer.parseInt(o2.nroRp))
        }
    }

    // Empty dates are compared as null
    private class NextDeliveryComparator(private val comparator: Comparator<LocalDate?>) :
        Comparator<ItemReport> {
        override fun compare(o1: ItemReport, o2: ItemReport): Int {
            val d1 = if (o1.nextDelivery == "") null else DateParser.parseDate(o1.nextDelivery)
            val d2 = if (o2.nextDelivery == "") null else DateParser.parseDate(o2.nextDelivery)
            // A null reaches the wrapped comparator, so callers must pass one that accepts nulls,
            // such as the nullsLast wrappers used by the header listeners.
            return comparator.compare(d1, d2)
        }
    }

    /**
     * The descending order comes only from the nullsLast(reverseOrder()) passed in by the Delivery
     * header.
     */
    private class NextDeliveryReversedComparator(private val comparator: Comparator<LocalDate?>) :
        Comparator<ItemReport> {
        override fun compare(o1: ItemReport, o2: ItemReport): Int {
            val d1 = if (o1.nextDelivery == "") null else DateParser.parseDate(o1.nextDelivery)
            val d2 = if (o2.nextDelivery == "") null else DateParser.parseDate(o2.nextDelivery)
            return comparator.compare(d1, d2)
        }
    }

    /**
     * Applies the same empty-to-null rule to nextDry; direction and null placement come from the
     * wrapped comparator.
     */
    private class NextDryComparator(private val comparator: Comparator<LocalDate?>) :
        Comparator<ItemReport> {
        override fun compare(o1: ItemReport, o2: ItemReport): Int {
            val d1 = if (o1.nextDry == "") null else DateParser.parseDate(o1.nextDry)
            val d2 = if (o2.nextDry == "") null else DateParser.parseDate(o2.nextDry)
            return comparator.compare(d1, d2)
        }
    }

    private class NextDryReversedComparator(private val comparator: Comparator<LocalDate?>) :
        Comparator<ItemReport> {
        override fun compare(o1: ItemReport, o2: ItemReport): Int {
            val d1 = if (o1.nextDry == "") null else DateParser.parseDate(o1.nextDry)
            val d2 = if (o2.nextDry == "") null else DateParser.parseDate(o2.nextDry)
            return comparator.compare(d1, d2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.delivery_dry_report_fragment, container, false)
        val args = requireArguments()
        // requireArguments throws if the fragment has no arguments, and the !! throws if
        // "reportResults" is absent, so callers must always supply it.
        reportResults = args.getParcelable<ReportResults?>("reportResults")!!

        recyclerView = root.findViewById(R.id.recyclerView1)
        val context = AppContext.getInstance()

        // The adapter is built on reportResults.items, the list that the header listeners later
        // sort in place before calling notifyDataSetChanged.
        listAdapter = ItemReportAdapter(context, reportResults.items)

        val layoutManager = LinearLayoutManager(AppContext.getInstance())
        layoutManager.setReverseLayout(false)

        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(20)
        recyclerView.setAdapter(listAdapter)

        val headerRp = root.findViewById<TextView>(R.id.headerRP)
        val headerDelivery = root.findViewById<TextView>(R.id.headerNextDelivery)
        val headerDry = root.findViewById<TextView>(R.id.headerNextDry)

        val headerRow = root.findViewById<LinearLayout>(R.id.linearLayout)

        // In landscape the header row is narrowed to its content width and centred instead of
        // keeping its layout size.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            headerRow.layoutParams = params
        }

        headerRp.setTypeface(Typeface.DEFAULT_BOLD)

        // Clicking the selected header again sorts the other way and clears the selection
        headerRp.setOnClickListener {
            // From any other state this sorts ascending and makes RP bold; when RP is already
            // selected it sorts descending and un-bolds RP. Trace: start "RP", a click gives
            // descending and "", another gives ascending and "RP".
            if (selectedFilter != "RP") {
                reportResults.items.sortWith(NroRpComparator())
                headerRp.setTypeface(Typeface.DEFAULT_BOLD)
                headerDelivery.setTypeface(Typeface.DEFAULT)
                headerDry.setTypeface(Typeface.DEFAULT)
            } else {
                reportResults.items.sortWith(
                    NroRpKeyComparator(reverseOrder())
                )
                headerRp.setTypeface(Typeface.DEFAULT)
            }
            selectedFilter = if (selectedFilter != "RP") "RP" else ""
            val adapter = recyclerView.adapter
            if (adapter != null) {
                // A full refresh is used because an in-place sort can move any row.
                adapter.notifyDataSetChanged()
            }
        }

        headerDelivery.setOnClickListener {
            // Nulls from empty nextDelivery values are handled by the wrapped comparator built by
            // nullsLast.
            if (selectedFilter != "Delivery") {
                // A first click puts the earliest nextDelivery first, and a repeat click puts the
                // latest first; nullsLast keeps empty dates at the end both ways. sortWith is
                // stable, so equal dates keep their previous relative order.
                reportResults.items.sortWith(
                    NextDeliveryComparator(nullsLast(naturalOrder()))
                )
                headerDelivery.setTypeface(Typeface.DEFAULT_BOLD)
                headerRp.setTypeface(Typeface.DEFAULT)
                headerDry.setTypeface(Typeface.DEFAULT)
            } else {
                reportResults.items.sortWith(
                    NextDeliveryReversedComparator(nullsLast(reverseOrder()))
                )
                headerDelivery.setTypeface(Typeface.DEFAULT)
            }
            selectedFilter = if (selectedFilter != "Delivery") "Delivery" else ""
            val adapter = recyclerView.adapter
            if (adapter != null) {
                adapter.notifyDataSetChanged()
            }
        }

        headerDry.setOnClickListener {
            // Toggles like the Delivery header, keyed on "Dry": ascending nextDry on the first
            // click, descending on a repeat, with empty dates last.
            if (selectedFilter != "Dry") {
                reportResults.items.sortWith(
                    NextDryComparator(nullsLast(naturalOrder()))
                )
                headerDry.setTypeface(Typeface.DEFAULT_BOLD)
                headerDelivery.setTypeface(Typeface.DEFAULT)
                headerRp.setTypeface(Typeface.DEFAULT)
            } else {
                reportResults.items.sortWith(
                    NextDryReversedComparator(nullsLast(reverseOrder()))
                )
                headerDry.setTypeface(Typeface.DEFAULT)
            }
            selectedFilter = if (selectedFilter != "Dry") "Dry" else ""
            val adapter = recyclerView.adapter
            if (adapter != null) {
                adapter.notifyDataSetChanged()
            }
        }

        return root
    }
}
