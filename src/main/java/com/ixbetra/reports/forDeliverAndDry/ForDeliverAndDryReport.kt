/*
 * Shows a finished "Parir y Secar" report. The Intent carries the ReportResults, the report type
 * and the from and to dates. The results and the type go into one Bundle that both pager pages
 * read: a list page and a totals page. The export button passes the same results, dates and type
 * to ReportPdfGenerator.
 */
package com.ixbetra.reports.forDeliverAndDry

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.pdf.ReportPdfGenerator
import app.report.ui.ReportListFragment
import app.report.ui.TotalsFragment
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.drawer.DrawerActivity
import com.ixbetra.model.ReportResults

/**
 * The "Parir y Secar" report: the list and the monthly totals as two pages, and the PDF export.
 */
class ForDeliverAndDryReport : DrawerActivity() {
    private lateinit var reportResults: ReportResults
    private lateinit var reportType: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tamboPath = "Parir y Secar"
        title = "Parir y Secar"
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentFrame!!.addView(inflater.inflate(R.layout.deliver_dry_report, null, false), 0)
        userState = intent.getParcelableExtra<Parcelable>("datos")!! as UserState
        if (userState.userName != null) {
            super.updateTamboGroup(userState.userName)
        }
        // The !! makes the screen throw when "reportResults" or "reportType" is absent, so every
        // caller must put both extras.
        reportResults = intent.getParcelableExtra("reportResults")!!
        reportType = intent.getStringExtra("reportType")!!
        // The dates are only passed on to the PDF; a date extra that is absent turns into the text
        // "null" through Kotlin's toString on a null value.
        val dateFrom = intent.getCharSequenceExtra("fromDate").toString()
        val dateTo = intent.getCharSequenceExtra("toDate").toString()

        val args = Bundle()
        args.putParcelable("reportResults", reportResults)
        args.putString("reportType", reportType)
        val pager = findViewById<ViewPager>(R.id.reportPager)
        pager.adapter = ReportPagerAdapter(args)

        findViewById<Button>(R.id.exportButton).setOnClickListener {
            ReportPdfGenerator().generatePdf(this, reportResults, dateFrom, dateTo, reportType)
        }
    }

    private inner class ReportPagerAdapter(private val args: Bundle) :
        FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = 2

        /**
         * The pager calls getItem only when the fragment manager has no fragment yet for that
         * position; both pages get the same Bundle instance.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = if (position == 0) ReportListFragment() else TotalsFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Position 0 is the list, and every other position is the totals page.
         */
        override fun getPageTitle(position: Int): CharSequence =
            if (position == 0) "Listado" else "Totales"
    }
}
