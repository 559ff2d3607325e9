/*
 * Builds the iText pieces shared by the report pages: header and body table cells, a one-row page
 * header of logo, title and date, a footer drawn at fixed positions, and a share intent for the
 * written file. The class holds no state, so a subclass such as ReportPdfGenerator calls these
 * methods while it assembles its own Document. The header's cells span 2, 4 and 2 columns, which
 * together fill its 8-column table in one row.
 */
package app.pdf

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import com.ixbetra.R
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Chunk
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.FontFactory
import com.itextpdf.text.Image
import com.itextpdf.text.Phrase
import com.itextpdf.text.pdf.ColumnText
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import java.io.ByteArrayOutputStream
import java.io.File

open class PdfTableHelper {

    /**
     * Bold 12-point cell with a fixed row height and 0.5 rules above and below. Side borders
     * default to 0, so a table gets an outer frame only where its first column passes left = 0.5
     * and its last passes right = 0.5, as buildItemsTable does.
     */
    fun createHeaderCell(text: String?, height: Float, left: Float = 0f, right: Float = 0f): PdfPCell {
        return PdfPCell(
            Phrase(
                text,
                FontFactory.getFont("arial", 12f, Font.BOLD, BaseColor.BLACK)
            )
        ).apply {
            fixedHeight = height
            borderWidthTop = 0.5f
            borderWidthBottom = 0.5f
            borderWidthLeft = left
            borderWidthRight = right
            horizontalAlignment = Element.ALIGN_CENTER
        }
    }

    /**
     * Spans 4 of the header's 8 columns. The title chunk ends in a newline, so a non-null dateFrom
     * is set on a second, smaller line; with null only the title appears.
     */
    private fun createTitleCell(title: String, dateFrom: String?): PdfPCell {
        val phrase = Phrase()
        val baseColor = BaseColor.BLACK
        phrase.add(Chunk("$title\n", FontFactory.getFont("arial", 16f, Font.BOLD, baseColor)))
        dateFrom?.let { phrase.add(Chunk(it, FontFactory.getFont("arial", 12f, Font.NORMAL, baseColor))) }

        return PdfPCell(phrase).apply {
            colspan = 4
            fixedHeight = 30f
            borderWidthTop = 0f
            borderWidthLeft = 0f
            borderWidthRight = 0f
            horizontalAlignment = Element.ALIGN_CENTER
            setPaddingTop(5f)
            // The logo and date cells repeat this 5-point rule in the same colour, so the header
            // row reads as one underlined band.
            borderWidthBottom = 5f
            borderColorBottom = BaseColor(91, 178, 205)
        }
    }

    /**
     * Spans the last 2 header columns and is right-aligned; createPageHeader passes the date and
     * the page label on separate lines.
     */
    private fun createDateCell(currentDate: String): PdfPCell {
        return PdfPCell(
            Phrase(
                currentDate,
                FontFactory.getFont("arial", 10f, Font.NORMAL, BaseColor.BLACK)
            )
        ).apply {
            colspan = 2
            fixedHeight = 30f
            borderWidthTop = 0f
            borderWidthLeft = 0f
            borderWidthRight = 0f
            borderWidthBottom = 5f
            borderColorBottom = BaseColor(91, 178, 205)
            horizontalAlignment = Element.ALIGN_RIGHT
        }
    }

    /**
     * Has only a 0.5 bottom rule and no top rule, so stacked rows share a single line. With no
     * fixed height, the row grows to fit its text.
     */
    fun createCell(content: String?, alignment: Int, left: Float = 0f, right: Float = 0f): PdfPCell {
        val top = 0f
        val bottom = 0.5f
        return PdfPCell(
            Phrase(
                content,
                FontFactory.getFont("arial", 10f, Font.NORMAL, BaseColor.BLACK)
            )
        ).apply {
            borderWidthTop = top
            borderWidthBottom = bottom
            borderWidthLeft = left
            borderWidthRight = right
            horizontalAlignment = alignment
        }
    }

    /**
     * Draws straight onto the current page at absolute coordinates, 20 units above the bottom
     * margin, so the footer takes no space in the flowing layout. It must run before
     * document.newPage() to land on the intended page. Slashes become dashes, so 1/2/3 prints as
     * 1-2-3.
     */
    fun addFooter(pdfWriter: PdfWriter, document: Document, dateFrom: String, dateTo: String) {
        val dateFromPhrase = Phrase("Fecha desde: " + dateFrom.replace("/", "-"))
        ColumnText.showTextAligned(
            pdfWriter.directContent,
            Element.ALIGN_LEFT,
            dateFromPhrase,
            document.left(),
            document.bottom() + 20,
            0f
        )

        // Anchored at the right margin with right alignment, this sits at the far end of the same
        // baseline as the left-aligned phrase.
        val dateToPhrase = Phrase("Fecha hasta: " + dateTo.replace("/", "-"))
        ColumnText.showTextAligned(
            pdfWriter.directContent,
            Element.ALIGN_RIGHT,
            dateToPhrase,
            document.right(),
            document.bottom() + 20,
            0f
        )
    }

    /**
     * Renders the drawable to PNG bytes and wraps them in an iText Image. PdfPCell(image, true)
     * scales the image to fit the 50-unit-high cell, and the bottom padding keeps it clear of the
     * thick rule. Both branches return a 2-column cell, so the header row still adds up to 8.
     */
    fun createLogoCell(context: Context): PdfPCell {
        return try {
            // Preparing the image
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_ixbetra_circle)
            val bitmap = drawable?.toBitmap()
            val byteArrayOutputStream = ByteArrayOutputStream()
            bitmap?.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
            // If the drawable or the bitmap is null, this receives an empty array and throws. The
            // catch then returns an empty cell of the logo's two columns in its place.
            val image = Image.getInstance(byteArrayOutputStream.toByteArray())

            // Adding the image to the PDF table cell
            PdfPCell(image, true).apply {
                fixedHeight = 50f
                borderWidthTop = 0f
                borderWidthLeft = 0f
                borderWidthRight = 0f
                borderWidthBottom = 5f
                borderColorBottom = BaseColor(91, 178, 205)
                setPaddingBottom(15f)
                colspan = 2
            }
        } catch (e: Exception) {
            Log.e("PdfGenerator", "Error creating image cell for path: 16842794", e)
            PdfPCell().apply { colspan = 2 }
        }
    }

    fun createPageHeader(context: Context, title: String,
                         dateFrom: String?, currentDate: String, pageNumber: Int)
    : PdfPTable {
        // Cells fill left to right, so logo, title and date appear in that order, and 2 + 4 + 2
        // completes one row of 8.
        return PdfPTable(8).apply {
            addCell(createLogoCell(context))
            addCell(createTitleCell(title, dateFrom))
            addCell(createDateCell("$currentDate\nPág. $pageNumber"))
            widthPercentage = 100f
            spacingAfter = 10f
        }
    }

    fun shareFile(context: Context, file: File) {
        // The authority must match the one declared for the FileProvider, or getUriForFile throws
        // IllegalArgumentException. The read-grant flag lets the app picked in the chooser open
        // this content URI.
        val pdfUri: Uri = FileProvider.getUriForFile(context,
            "com.ixbetra.provider", file)

        // Create an intent to share the file
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "application/pdf"
        intent.putExtra(Intent.EXTRA_STREAM, pdfUri)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        ContextCompat.startActivity(context, Intent.createChooser(intent, "Share PDF"), null)
    }
}
