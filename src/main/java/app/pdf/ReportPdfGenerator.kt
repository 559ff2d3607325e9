/*
 * Writes a delivery and dry report to a PDF in the app's external files directory and then offers
 * it for sharing. generatePdf drives the whole run. It splits data.items into pages of at most 40
 * rows, and each page gets a header, an items table and a footer. A final page then holds the
 * monthly totals table and a bar chart drawn from data.totals. The reportType string, "Delivery",
 * "Dry" or "Both", chooses which total columns buildTotalsTable emits and which bar sets
 * createChartImage draws.
 */
package app.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.ixbetra.R
import com.ixbetra.model.ItemReport
import com.ixbetra.model.ItemReportTotal
import com.ixbetra.model.ReportResults
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.itextpdf.text.BadElementException
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Image
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class ReportPdfGenerator : PdfTableHelper() {

    @Throws(BadElementException::class, IOException::class)
    fun createChartImage(data: ReportResults, context: Context, reportType: String): Image {
        val chart = BarChart(context)

        // Define the colors for the bar chart
        val deliveryColor = Color.rgb(76, 184, 131)
        val dryColor = Color.rgb(93, 157, 207)

        // Measure and layout the chart using View.MeasureSpec
        val widthSpec = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY)

        chart.measure(widthSpec, heightSpec)
        chart.layout(0, 0, chart.measuredWidth, chart.measuredHeight)

        val entriesDelivery = ArrayList<BarEntry>()
        val entriesDry = ArrayList<BarEntry>()
        val labels = ArrayList<String>()

        // Add data to the entries
        var index = 0f
        // Each month's x value is its index in data.totals, so entry i lines up with labels[i] in
        // the IndexAxisValueFormatter set below. Both entry lists are filled even when only one
        // set is shown.
        data.totals.forEach { total ->
            entriesDelivery.add(BarEntry(index, total.deliveryTotal.toFloat()))
            entriesDry.add(BarEntry(index, total.dryTotal.toFloat()))
            labels.add(total.month)
            index++
        }

        val barData = BarData()

        // Decide which sets to add based on reportType
        if (reportType == "Delivery") {
            // Only the sets that match reportType are added. A single set keeps the default bar
            // width and needs no grouping.
            val setDelivery = BarDataSet(entriesDelivery, "Parir")
            setDelivery.setColor(deliveryColor)
            barData.addDataSet(setDelivery)
            chart.setData(barData)
        }
        if (reportType == "Dry") {
            val setDry = BarDataSet(entriesDry, "Secar")
            setDry.setColor(dryColor)
            barData.addDataSet(setDry)
            chart.setData(barData)
        }
        // Two sets share each x slot here. Each group is 2 × (0.45 + 0.02) + 0.06 = 1.0 wide, the
        // step between months, and starting at -0.5 centres group i on its month label at x = i.
        if (reportType == "Both"){
            val setDelivery = BarDataSet(entriesDelivery, "Parir")
            setDelivery.setColor(deliveryColor)
            barData.addDataSet(setDelivery)

            val setDry = BarDataSet(entriesDry, "Secar")
            setDry.setColor(dryColor)
            barData.addDataSet(setDry)

            val groupSpace = 0.06f
            val barSpace = 0.02f
            val barWidth = 0.45f
            barData.setBarWidth(barWidth)
            chart.setData(barData)

            // groupBars moves the bars already placed in barData, so it runs after setData.
            chart.groupBars(-0.5f, groupSpace, barSpace)
        }

        // Customize the x-axis (months)
        val xAxis = chart.xAxis
        val yAxis = chart.axisLeft
        val yAxisRight = chart.axisRight
        val legend = chart.legend

        // Granularity 1 keeps axis labels on whole x values, so labels are not placed at
        // fractional positions between months.
        xAxis.setGranularity(1f)

        xAxis.setGranularityEnabled(true)
        xAxis.setValueFormatter(IndexAxisValueFormatter(labels))
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)

        yAxis.setTextSize(6f)
        yAxisRight.setTextSize(6f)
        legend.setTextSize(6f)
        xAxis.setTextSize(6f)

        // Remove the description
        chart.description = null

        // Hides the numeric value drawn above each bar.
        barData.setDrawValues(false)

        // Refresh the chart
        chart.invalidate()

        // Convert chart to bitmap and then to an iText image
        val chartBitmap: Bitmap = chart.chartBitmap
        val stream = ByteArrayOutputStream()
        chartBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val chartImage = Image.getInstance(stream.toByteArray())

        chartImage.setAlignment(Image.MIDDLE)

        // Places the image at 70 percent of its natural size, so a 500-pixel-wide bitmap ends up
        // 350 units wide.
        val scale = 70f
        chartImage.scalePercent(scale)

        return chartImage
    }

    fun generatePdf(context: Context, data: ReportResults, dateFrom: String, dateTo: String, reportType: String) {
        // The name comes from the date range with slashes turned into dashes, so running the same
        // range again overwrites the earlier file.
        val pdfFilePath = File(context.getExternalFilesDir(null),
            "Parir-Secar_" +
                    "${dateFrom.replace("/", "-")}_" +
                    "${dateTo.replace("/", "-")}" + ".pdf")
        val fos = FileOutputStream(pdfFilePath)
        val document = Document()
        // The writer must be bound to the document before open(). addFooter later draws through
        // this writer's direct content.
        val pdfWriter: PdfWriter = PdfWriter.getInstance(document, fos)
        document.open()

        val currentDate: String = SimpleDateFormat("dd/M/yyyy", Locale.getDefault())
            .format(Date())
        // Page count is the ceiling of items / 40. For example, 95 items give 2 with remainder 15,
        // so there are 3 pages holding items 0–39, 40–79 and 80–94. With no items totalPages is 0,
        // the loop is skipped, and the totals page is numbered 1.
        val limitItemsPerPage = 40
        val remainder = data.items.size % limitItemsPerPage
        var totalPages = data.items.size/limitItemsPerPage
        if (remainder != 0){ totalPages += 1 }

        //Items Table
        for (pageNumber in 0 until totalPages) {
            val startIndex = pageNumber * limitItemsPerPage
            // On the last page of the 95-item example, startIndex 80 plus remainder 15 gives 95.
            // Other pages end 40 items later, capped at the list size, so slice never runs past
            // the end.
            val endIndex = if (pageNumber == totalPages - 1 && remainder != 0) {
                // If it's the last page and there's a remainder, use the remainder
                (startIndex + remainder).coerceAtMost(data.items.size)
            } else {
                // Otherwise, use the default limit
                minOf(startIndex + limitItemsPerPage, data.items.size)
            }

            val currentPageItems = data.items.slice(startIndex until endIndex)
            val headerTitle = "Animales a Parir y/o Secar"
            document.add(createPageHeader(context, headerTitle, null, currentDate, pageNumber + 1))
            document.add(buildItemsTable(context, currentPageItems))
            // The footer is drawn before newPage() so it lands on the page just filled. newPage()
            // also makes the totals start on a fresh page.
            addFooter(pdfWriter, document, dateFrom, dateTo)
            document.newPage()
        }

        //Totals Table
        val headerTitle = "Animales a Parir y/o Secar"
        // Numbered one past the last item page. No footer is drawn here, so this page carries only
        // the header, the totals table and the chart.
        document.add(createPageHeader(context, headerTitle, null, currentDate, totalPages + 1))
        document.add(buildTotalsTable(context, data.totals, reportType))

        // Add chart
        val chartImage = createChartImage(data, context, reportType)
        document.add(chartImage)

        // close() finishes the PDF and closes the writer and its stream, so the file is complete
        // before it is shared.
        document.close()

        shareFile(context, pdfFilePath)
    }

    fun buildItemsTable(context: Context, items: List<ItemReport>): PdfPTable {
        // Table to display items with 6 columns
        val tableItems = PdfPTable(6)
        tableItems.setWidthPercentage(100f)
        tableItems.addCell(createHeaderCell(
            context.getString(R.string.RP),30f, 0.5f, 0f))
        tableItems.addCell(createHeaderCell(
            context.getString(R.string.nextDelivery), 30f))
        tableItems.addCell(createHeaderCell(
            context.getString(R.string.nextDry), 30f))
        tableItems.addCell(createHeaderCell(
            context.getString(R.string.condition), 30f))
        tableItems.addCell(createHeaderCell(
            context.getString(R.string.lastLactancy), 30f))
        tableItems.addCell(createHeaderCell(
            context.getString(R.string.bull), 30f, right = 0.5f))
        items.forEach { item ->
            tableItems.addCell(createCell(item.rp, Element.ALIGN_CENTER))
            tableItems.addCell(createCell(item.nextDelivery, Element.ALIGN_CENTER))
            tableItems.addCell(createCell(item.nextDry, Element.ALIGN_CENTER))
            tableItems.addCell(createCell(item.condition, Element.ALIGN_CENTER))
            tableItems.addCell(createCell(item.lastLactancy, Element.ALIGN_CENTER))
            tableItems.addCell(createCell(item.bull, Element.ALIGN_CENTER))
        }
        return tableItems
    }

    fun buildTotalsTable(context: Context, totals: ArrayList<ItemReportTotal>, reportType: String): PdfPTable {
        // Table to display totals per month
        val tableTotals = PdfPTable(if (reportType == "Both") {3} else {2})
        tableTotals.addCell(createHeaderCell(
            context.getString(R.string.month_year), 20f, 0.5f, 0f))
        if (reportType == "Delivery" || reportType == "Both") { tableTotals.addCell(createHeaderCell(
            context.getString(R.string.to_deliver), 20f, 0f, if (reportType == "Delivery"){0.5f} else 0f)) }
        if (reportType == "Dry" || reportType == "Both") { tableTotals.addCell(createHeaderCell(
            context.getString(R.string.to_dry), 20f, 0f, 0.5f)) }

        // Both sums run over every month whatever reportType is, but only the shown columns are
        // emitted. For example, delivery totals of 3 and 5 print as 8 in the closing row.
        var totalDelivery = 0
        var totalDry = 0

        totals.forEach { total ->
            tableTotals.addCell(createCell(total.month, Element.ALIGN_CENTER, 0.5f, 0f))
            if (reportType == "Delivery" || reportType == "Both") { tableTotals.addCell(createCell(
                total.deliveryTotal.toString(), Element.ALIGN_CENTER,
                0f, if (reportType == "Delivery"){0.5f} else 0f)) }
            if (reportType == "Dry" || reportType == "Both") { tableTotals.addCell(createCell(
                total.dryTotal.toString(), Element.ALIGN_CENTER,  0f, 0.5f)) }
            totalDelivery += total.deliveryTotal
            totalDry += total.dryTotal
        }

        // The closing row uses bold header-style cells with the same border pattern as the column
        // headers.
        tableTotals.addCell(createHeaderCell(
            context.getString(R.string.total), 20f, 0.5f, 0f))
        if (reportType == "Delivery" || reportType == "Both") { tableTotals.addCell(createHeaderCell(
            totalDelivery.toString(), 20f, 0f, if (reportType == "Delivery"){0.5f} else 0f)) }
        if (reportType == "Dry" || reportType == "Both") { tableTotals.addCell(createHeaderCell(
            totalDry.toString(), 20f, 0f, 0.5f)) }

        return tableTotals
    }
}
