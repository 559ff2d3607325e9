/*
 * Shows per-month totals for the "Delivery" series, the "Dry" series or "Both", as a bar chart,
 * two summed totals and a list. onCreateView walks reportResults.totals once, sums each series and
 * builds bar entries and month labels that share the index x, then hands them to setupChart.
 * reportType then chooses which chart series, total views and headers appear. It is also passed to
 * the totals adapter.
 */
package app.report.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.ItemReportTotalsAdapter
import com.ixbetra.AppContext
import com.ixbetra.R
import com.ixbetra.model.ReportResults
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

class TotalsFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var listAdapter: ItemReportTotalsAdapter
    private lateinit var tvDeliveryTotal: TextView
    private lateinit var tvDryTotal: TextView

    /**
     * Builds one coloured series for "Delivery" or "Dry", or two grouped series for "Both"; for
     * any other reportType no data is set on the chart and only the axis and description are
     * configured.
     */
    private fun setupChart(
        reportType: String,
        root: View,
        deliveryEntries: ArrayList<BarEntry>,
        dryEntries: ArrayList<BarEntry>,
        months: ArrayList<String>
    ) {
        val chart = root.findViewById<BarChart>(R.id.chart)

        val data = BarData()
        val colorDeliveryDark = Color.rgb(76, 184, 131)
        val colorDryDark = Color.rgb(93, 157, 207)

        if (reportType == "Delivery") {
            val set: BarDataSet = BarDataSet(deliveryEntries, "Parir")
            set.setColor(colorDeliveryDark)
            data.addDataSet(set)
            chart.setData(data)
        }

        if (reportType == "Dry") {
            val set: BarDataSet = BarDataSet(dryEntries, "Secar")
            set.setColor(colorDryDark)
            data.addDataSet(set)
            chart.setData(data)
        }

        if (reportType == "Both") {
            val set1: BarDataSet = BarDataSet(deliveryEntries, "Parir")
            set1.setColor(colorDeliveryDark)
            data.addDataSet(set1)

            val set2: BarDataSet = BarDataSet(dryEntries, "Secar")
            set2.setColor(colorDryDark)
            data.addDataSet(set2)

            // Both series share one chart, so bar width and grouping are set only in this case:
            // groups 2 × (0.45 + 0.02) + 0.06 = 1 wide from -0.5 centre group i on the month at x = i.
            data.setBarWidth(0.45F)
            // setData must come before groupBars, which repositions the bars of the data already
            // attached to the chart.
            chart.setData(data)
            chart.groupBars(-0.5F, 0.06F, 0.02F)
        }

        val xAxis = chart.xAxis
        // Granularity 1 keeps axis labels on whole x values, each one an index into months.
        xAxis.setGranularity(1F)
        xAxis.setGranularityEnabled(true)
        xAxis.setValueFormatter(IndexAxisValueFormatter(months))
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)

        chart.setDescription(null)
        chart.invalidate()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.deliver_dry_totals_fragment, container, false)

        val args = requireArguments()
        val reportResults = args.getParcelable<ReportResults?>("reportResults")
        // reportType is required, and the !! throws if it is absent; a missing reportResults only
        // leaves the chart, totals and list empty.
        val reportType = args.getString("reportType")!!

        tvDeliveryTotal = root.findViewById(R.id.deliverTotal)
        tvDryTotal = root.findViewById(R.id.dryTotal)
        recyclerView = root.findViewById(R.id.recyclerView1)

        var deliveryTotal = 0
        var dryTotal = 0

        val deliveryEntries = ArrayList<BarEntry>()
        val dryEntries = ArrayList<BarEntry>()
        val months = ArrayList<String>()

        // x is both the bar position and the months index for each total, so entry i and months[i]
        // describe the same month.
        var x = 0F

        val totals = reportResults?.totals

        // For two months with 3 and 5 deliveries and 1 and 2 dry, this gives deliveryTotal 8,
        // dryTotal 3, delivery bars at (0, 3) and (1, 5), and dry bars at (0, 1) and (1, 2).
        if (totals != null) {
            for (total in totals) {
                deliveryTotal += total.deliveryTotal
                dryTotal += total.dryTotal
                deliveryEntries.add(BarEntry(x, total.deliveryTotal.toFloat()))
                dryEntries.add(BarEntry(x, total.dryTotal.toFloat()))
                months.add(total.month)
                x++
            }
        }

        setupChart(reportType, root, deliveryEntries, dryEntries, months)

        // Without reportResults the total views are left unchanged rather than showing 0.
        if (reportResults != null) {
            tvDeliveryTotal.text = deliveryTotal.toString()
            tvDryTotal.text = dryTotal.toString()
        }

        // "Delivery" hides the dry header and total, "Dry" hides the delivery ones, and "Both"
        // shows all four.
        if (reportType == "Delivery") {
            val dryHeader = root.findViewById<TextView>(R.id.dryHeader)
            dryHeader.visibility = View.GONE
            tvDryTotal.visibility = View.GONE
        }

        if (reportType == "Dry") {
            val deliveryHeader = root.findViewById<TextView>(R.id.deliveryHeader)
            deliveryHeader.visibility = View.GONE
            tvDeliveryTotal.visibility = View.GONE
        }

        val context = AppContext.getInstance()

        // Without reportResults the list is empty, as the totals and chart above are.
        listAdapter = ItemReportTotalsAdapter(context, reportResults?.totals ?: ArrayList(), reportType)

        val layoutManager = LinearLayoutManager(AppContext.getInstance())
        layoutManager.setReverseLayout(false)

        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(10)
        recyclerView.setAdapter(listAdapter)

        return root
    }
}
