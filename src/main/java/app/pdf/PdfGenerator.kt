/*
 * Builds draft milk-control reports as PDF files in the app's external files folder and then
 * passes each file to shareFile. There are two entry points, generatePdfForEntries and
 * generatePdfForGroups. Each one flattens its fragments into one record list, splits it into pages
 * of 40, and writes a page header and a table for each page. The two table builders take the
 * column layout from the owner key in UserState (LC1 to LC4). The liters helpers add one cell per
 * milking column and return the value shown in the total column. A builder's table is added to the
 * document only while the document is open.
 */
package app.pdf

import android.content.Context
import android.util.Log
import app.model.ProductionFragment
import app.model.ProductionRecord
import app.model.ProductionSampleFragment
import app.model.ReportRecord
import com.ixbetra.R
import com.ixbetra.UserState
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no state of its own. Each public call opens, fills, closes and shares its own Document,
 * and builds every cell through createCell, createHeaderCell and createPageHeader.
 */
class PdfGenerator : PdfTableHelper() {

    /**
     * Agrega la celda con los litros de la columna indicada y devuelve
     * el total del registro sumado a esos litros.
     */
    private fun addLitersDetailCell(
        columnName: String, record: ReportRecord, table: PdfPTable
    ): Double {
        // Converts the nullable column value to a pair. For example, 12.5 gives the text "12.5"
        // and the value 12.5, while a missing value gives an empty cell and adds nothing.
        val (litersText, litersValue) = record.valueFor(columnName).toLabelValue()

        // The cell goes into the table right away, so it always sits before any cell the caller
        // adds afterwards in the same row.
        table.addCell(
            createCell(
                content = litersText,
                alignment = Element.ALIGN_CENTER
            )
        )

        // This is not a running sum over columns, because each call starts again from totalAll.
        // For example, totalAll 10.0 and a column value of 5.5 return 15.5, and a null column
        // returns 10.0.
        return record.totalAll + litersValue
    }

    /**
     * Agrega la celda con los litros de la columna indicada y devuelve
     * el total del registro sumado a esos litros.
     */
    private fun addLitersCell(
        columnName: String, record: ProductionRecord, table: PdfPTable
    ): Double {
        // Works like addLitersDetailCell, but reads a ProductionRecord, which is the row type of
        // the summary table.
        val (litersText, litersValue) = record.valueFor(columnName).toLabelValue()

        table.addCell(
            createCell(
                content = litersText,
                alignment = Element.ALIGN_CENTER
            )
        )

        return record.totalAll + litersValue
    }

    private fun buildDetailTable(context: Context, data: List<ReportRecord>, state: UserState): PdfPTable {
        val headerTextSize: Float
        // The column count is RP + sample + one liters column per milking + total + lot. So LC2
        // gives 6, LC3 gives 7 and LC4 gives 8. Any other owner, including null, gets 5 columns
        // and the smaller 20f header text.
        val columns: Int =
            if (state.owner != null) {
                when (state.owner) {
                    "LC2" -> {
                        headerTextSize = 30f
                        6
                    }
                    "LC3" -> {
                        headerTextSize = 30f
                        7
                    }
                    "LC4" -> {
                        headerTextSize = 30f
                        8
                    }
                    else -> {
                        headerTextSize = 20f
                        5
                    }
                }
            } else {
                headerTextSize = 20f
                5
            }
        // Stretches the table to the full page width between the margins.
        val table = PdfPTable(columns).apply {
            widthPercentage = 100f
        }
        // headers
        table.addCell(
            createHeaderCell(
                context.getString(R.string.RP),
                headerTextSize,
                0.5f,
                0f,
            )
        )
        table.addCell(
            createHeaderCell(
                context.getString(R.string.sample),
                headerTextSize,
                0f,
                0f,
            )
        )
        // The milkLiters1 header is always present. Each higher owner key adds the headers up to
        // its own milking number, so the header count matches the liters cells added per row for
        // LC1 to LC4.
        val columnHeaders = mutableListOf(
            R.string.milkLiters1
        )
        if (state.owner != null) {
            when (state.owner) {
                "LC1" -> {}
                "LC2" -> {
                    columnHeaders.add(R.string.milkLiters2)
                }
                "LC3" -> {
                    columnHeaders.add(R.string.milkLiters2)
                    columnHeaders.add(R.string.milkLiters3)
                }
                "LC4" -> {
                    columnHeaders.add(R.string.milkLiters2)
                    columnHeaders.add(R.string.milkLiters3)
                    columnHeaders.add(R.string.milkLiters4)
                }
            }
        }
        // The headers are added in list order, so milking 1 always comes first, right after the
        // sample column.
        for (currentHeader in columnHeaders) {
            table.addCell(
                createHeaderCell(
                    context.getString(currentHeader),
                    headerTextSize,
                    0f,
                    0f,
                )
            )
        }
        table.addCell(
            createHeaderCell(
                context.getString(R.string.totalLiters),
                headerTextSize,
                0f,
                0f,
            )
        )
        table.addCell(
            createHeaderCell(
                context.getString(R.string.lot),
                headerTextSize,
                0f,
                0.5f,
            )
        )
        // For LC1 to LC4, each row adds exactly as many cells as the table has columns: rp, note,
        // one cell per milking, the total and the lot.
        for (record in data) {
            table.addCell(
                createCell(
                    content = record.rp,
                    alignment = Element.ALIGN_CENTER
                )
            )
            table.addCell(
                createCell(
                    content = record.note,
                    alignment = Element.ALIGN_CENTER
                )
            )
            if (state.owner != null) {
                when (state.owner) {
                    "LC1" -> {
                        // Kotlin evaluates the inner call before createCell. The liters cell is
                        // added first and its returned sum becomes the total cell next to it.
                        table.addCell(
                            createCell(
                                content = addLitersDetailCell("LC1", record, table).toString(),
                                alignment = Element.ALIGN_CENTER
                            )
                        )
                    }
                    "LC2" -> {
                        // The sums returned by the earlier milking columns are dropped. Only the
                        // call for the last milking supplies the total cell, so for LC2 the total
                        // is totalAll plus the LC2 value.
                        addLitersDetailCell("LC1", record, table)
                        table.addCell(
                            createCell(
                                content = addLitersDetailCell("LC2", record, table).toString(),
                                alignment = Element.ALIGN_CENTER
                            )
                        )
                    }
                    "LC3" -> {
                        addLitersDetailCell("LC1", record, table)
                        addLitersDetailCell("LC2", record, table)
                        table.addCell(
                            createCell(
                                content = addLitersDetailCell("LC3", record, table).toString(),
                                alignment = Element.ALIGN_CENTER
                            )
                        )
                    }
                    "LC4" -> {
                        addLitersDetailCell("LC1", record, table)
                        addLitersDetailCell("LC2", record, table)
                        addLitersDetailCell("LC3", record, table)
                        table.addCell(
                            createCell(
                                content = addLitersDetailCell("LC4", record, table).toString(),
                                alignment = Element.ALIGN_CENTER
                            )
                        )
                    }
                    else -> {}
                }
            }
            // A non-empty general lot (notes) in the state takes precedence over each record's own
            // lot. When both are empty, the lot cell is left empty.
            if (state.notes.isEmpty()) {
                table.addCell(
                    createCell(
                        content = record.lot,
                        alignment = Element.ALIGN_CENTER
                    )
                )
            } else {
                table.addCell(
                    createCell(
                        content = state.notes,
                        alignment = Element.ALIGN_CENTER
                    )
                )
            }
        }
        return table
    }

    private fun buildSummaryTable(
        context: Context,
        data: List<ProductionRecord>,
        state: UserState
    ): PdfPTable {
        val headerTextSize: Float
        // There is no sample column here, so each count is one less than in the detail table: 4
        // for LC1 and other owners, 5 for LC2, 6 for LC3 and 7 for LC4.
        val columns: Int =
            if (state.owner != null) {
                when (state.owner) {
                    "LC2" -> {
                        // Unlike the detail table, LC2 keeps the 20f header size here. Only LC3
                        // and LC4 use 30f.
                        headerTextSize = 20f
                        5
                    }
                    "LC3" -> {
                        headerTextSize = 30f
                        6
                    }
                    "LC4" -> {
                        headerTextSize = 30f
                        7
                    }
                    else -> {
                        headerTextSize = 20f
                        4
                    }
                }
            } else {
                headerTextSize = 20f
                4
            }
        val table = PdfPTable(columns).apply {
            widthPercentage = 100f
        }
        // headers
        table.addCell(
            createHeaderCell(
                context.getString(R.string.RP),
                headerTextSize,
                0.5f,
                0f,
            )
        )
        val columnHeaders = mutableListOf(
            R.string.milkLiters1
        )
        if (state.owner != null) {
            when (state.owner) {
                "LC1" -> {}
                "LC2" -> {
                    columnHeaders.add(R.string.milkLiters2)
                }
                "LC3" -> {
                    columnHeaders.add(R.string.milkLiters2)
                    columnHeaders.add(R.string.milkLiters3)
                }
                "LC4" -> {
                    columnHeaders.add(R.string.milkLiters2)
                    columnHeaders.add(R.string.milkLiters3)
                    columnHeaders.add(R.string.milkLiters4)
                }
            }
        }
        for (currentHeader in columnHeaders) {
            table.addCell(
                createHeaderCell(
                    context.getString(currentHeader),
                    headerTextSize,
                    0f,
                    0f,
                )
            )
        }
        table.addCell(
            createHeaderCell(
                context.getString(R.string.totalLiters),
                headerTextSize,
                0f,
                0f,
            )
        )
        table.addCell(
            createHeaderCell(
                context.getString(R.string.lot),
                headerTextSize,
                0f,
                0.5f,
            )
        )
        // Each row is rp, then the liters cells, then the total and the lot. The note cell from
        // the detail table is not part of this row.
        for (record in data) {
            table.addCell(
                createCell(
                    content = record.rp,
                    alignment = Element.ALIGN_CENTER
                )
            )
            if (state.owner != null) {
                when (state.owner) {
                    "LC1" -> {
                        table.addCell(
                            createCell(
                                content = addLitersCell("LC1", record, table).toString(),
                                alignment = Element.ALIGN_CENTER
                            )
                        )
                    }
                    "LC2" -> {
                        // As in the detail table, the totals from the earlier milkings are
                        // discarded. Only the last milking's call fills the total cell.
                        addLitersCell("LC1", record, table)
                        table.addCell(
                            createCell(
                                content = addLitersCell("LC2", record, table).toString(),
                                alignment = Element.ALIGN_CENTER
                            )
                        )
                    }
                    "LC3" -> {
                        addLitersCell("LC1", record, table)
                        addLitersCell("LC2", record, table)
                        table.addCell(
                            createCell(
                                content = addLitersCell("LC3", record, table).toString(),
                                alignment = Element.ALIGN_CENTER
                            )
                        )
                    }
                    "LC4" -> {
                        addLitersCell("LC1", record, table)
                        addLitersCell("LC2", record, table)
                        addLitersCell("LC3", record, table)
                        table.addCell(
                            createCell(
                                content = addLitersCell("LC4", record, table).toString(),
                                alignment = Element.ALIGN_CENTER
                            )
                        )
                    }
                    else -> {}
                }
            }
            // The lot rule is the same as in the detail table. The state's general lot overrides
            // the record's lot, and when both are empty the cell is left empty.
            if (state.notes.isEmpty()) {
                table.addCell(
                    createCell(
                        content = record.lot,
                        alignment = Element.ALIGN_CENTER
                    )
                )
            } else {
                table.addCell(
                    createCell(
                        content = state.notes,
                        alignment = Element.ALIGN_CENTER
                    )
                )
            }
        }
        return table
    }

    /**
     * Devuelve el texto y el valor numérico; vacío y 0.0 cuando no hay valor.
     */
    private fun Double?.toLabelValue(): Pair<String, Double> {
        // Double.toString supplies the label, so a whole number such as 5.0 shows as "5.0" and not
        // as "5".
        val text = this?.toString() ?: ""
        val value = this ?: 0.0
        return Pair(text, value)
    }

    fun generatePdfForEntries(
        context: Context, date: String, data: ArrayList<ProductionFragment>, userState: UserState
    ) {
        // Each slash in the date becomes a dash so that the date cannot add directory levels to
        // the file name. Both entry points use this same name pattern.
        val file = File(
            context.getExternalFilesDir(null),
            "Borrador de Control Lechero - ${date.replace("/", "-")}.pdf"
        )
        // FileOutputStream replaces an existing file of the same name. A second report for the
        // same date, of either kind, therefore overwrites the first one.
        val outputStream = FileOutputStream(file)

        val doc = Document()
        // The writer has to be attached before open() so that the document has somewhere to write
        // its content.
        PdfWriter.getInstance(doc, outputStream)
        doc.open()

        // The printed date uses a two-digit day, a month without zero padding and a four-digit
        // year.
        val currentDate = SimpleDateFormat("dd/M/yyyy", Locale.getDefault()).format(Date())

        val settingsTab = arrayOf(
            "LC1" to "Ordeñe 1",
            "LC2" to "Ordeñe 2",
            "LC3" to "Ordeñe 3",
            "LC4" to "Ordeñe 4",
        )

        // The owner key picks the milking label for the title, so LC3 gives "Borrador CL Ordeñe
        // 3".
        val tabs = settingsTab.toMap()
        val title = "Borrador CL " + tabs[userState.owner]
        val records: ArrayList<ProductionRecord> = arrayListOf()

        // The records of all fragments are appended in fragment order. That order is the row order
        // across the pages.
        data.forEach { fragment ->
            Log.d("PdfGenerator", fragment.toString())
            fragment.syncRecords()
                .forEach {
                    records.add(it)
                }
        }

        // This is a ceiling division to get the page count. For example, 95 records give modulo 15
        // and size 2, so max is 3, with pages covering 0–39, 40–79 and 80–94. Exactly 80 records
        // give 2 full pages, and 0 records give one page with the headers only, since a document
        // with no pages cannot be closed.
        val modulo = records.size % 40
        val size = records.size / 40
        val max = if (modulo != 0 || size == 0) size + 1 else size

        // Each pass adds a page header, then a table of at most 40 rows, then starts a new page.
        // Inside the loop, data names the page slice and hides the method parameter.
        for (page in 0 until max) {
            // The last page is cut at records.size. Every other slice spans exactly 40 records.
            val data = records.slice(
                if (page == max - 1) {
                    page * 40 until records.size
                } else {
                    page * 40 until (page + 1) * 40
                }
            )
            // The header gets the user name as its dateFrom value and a page number that starts at
            // 1.
            doc.add(
                createPageHeader(
                    context = context,
                    title = title,
                    dateFrom = userState.userName,
                    currentDate = currentDate,
                    pageNumber = page + 1
                )
            )
            doc.add(
                buildSummaryTable(
                    context = context,
                    data = data,
                    state = userState
                )
            )
            doc.newPage()
        }
        // Closing the document finishes the PDF and writes its remaining content to the stream.
        doc.close()
        // The file is shared only after close(), so the receiver gets a completely written PDF.
        shareFile(context, file)
    }

    fun generatePdfForGroups(
        context: Context, date: String, data: ArrayList<ProductionSampleFragment>, userState: UserState
    ) {
        // This is the same name as in generatePdfForEntries, so a group report and an entries
        // report for the same date share one file.
        val file = File(
            context.getExternalFilesDir(null),
            "Borrador de Control Lechero - ${date.replace("/", "-")}.pdf"
        )
        // Opening the stream truncates any existing file before the new document is written into
        // it.
        val outputStream = FileOutputStream(file)

        val doc = Document()
        PdfWriter.getInstance(doc, outputStream)
        // As with entries, the writer must be registered before open() so that every page added
        // below reaches the stream.
        doc.open()

        val currentDate = SimpleDateFormat("dd/M/yyyy", Locale.getDefault()).format(Date())

        val settingsTab = arrayOf(
            "LC1" to "Ordeñe 1",
            "LC2" to "Ordeñe 2",
            "LC3" to "Ordeñe 3",
            "LC4" to "Ordeñe 4",
        )

        val tabs = settingsTab.toMap()
        // The title follows the same owner-to-label rule as the entries report.
        val title = "Borrador CL " + tabs[userState.owner]
        val records: ArrayList<ReportRecord> = arrayListOf()

        data.forEach { fragment ->
            Log.d("PdfGenerator", fragment.toString())
            // Each fragment's samples are appended in order. Together they form the ReportRecord
            // rows of the detail table.
            fragment.collectSamples()
                .forEach {
                    records.add(it)
                }
        }

        // The pagination is the same ceiling division by 40 as for entries. For example, 41
        // records give 2 pages of 40 and 1, and 0 records one page with the headers only.
        val modulo = records.size % 40
        val size = records.size / 40
        val max = if (modulo != 0 || size == 0) size + 1 else size

        for (page in 0 until max) {
            // This slice hides the data parameter. Every page except the last holds exactly 40
            // records, and the last one ends at records.size.
            val data = records.slice(
                if (page == max - 1) {
                    page * 40 until records.size
                } else {
                    page * 40 until (page + 1) * 40
                }
            )
            doc.add(
                createPageHeader(
                    context = context,
                    title = title,
                    dateFrom = userState.userName,
                    currentDate = currentDate,
                    pageNumber = page + 1
                )
            )
            // The detail table adds a sample column and a note cell per row, which the summary
            // table used for entries lacks.
            doc.add(
                buildDetailTable(
                    context = context,
                    data = data,
                    state = userState
                )
            )
            doc.newPage()
        }
        // The file is closed only after all pages are added. An empty record list still leaves one
        // page with its header and table headers.
        doc.close()
        // As in the entries report, sharing happens only after the document is closed and
        // complete.
        shareFile(context, file)
    }
}
