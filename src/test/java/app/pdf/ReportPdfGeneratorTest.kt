/*
 * Builds a report from the sample database, enlarges it to 41 rows, and generates the PDF. It then
 * reads the PDF back with iText to check the page count, the text of each page and which page
 * holds the chart image. Finally it checks the share chooser the generator starts.
 */
package app.pdf

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.report.ReportBuilder
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.ImageRenderInfo
import com.itextpdf.text.pdf.parser.PdfReaderContentParser
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import com.itextpdf.text.pdf.parser.RenderListener
import com.itextpdf.text.pdf.parser.TextRenderInfo
import com.ixbetra.model.ReportData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.SampleTambo
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReportPdfGeneratorTest {
    /**
     * Walks one page's content with a listener that ignores text and counts only images whose file
     * type is jpg.
     */
    private fun jpegImages(reader: PdfReader, page: Int): Int {
        var count = 0
        PdfReaderContentParser(reader).processContent(page, object : RenderListener {
            override fun renderImage(info: ImageRenderInfo) { if (info.image.fileType == "jpg") count++ }
            override fun beginTextBlock() {}
            override fun endTextBlock() {}
            override fun renderText(info: TextRenderInfo) {}
        })
        return count
    }

    @Test
    fun reportPdfWrittenWithItsPagesAndChartAndShared() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val data = ReportData("Both", "Both", SampleTambo.date(0), SampleTambo.date(30), "60", "200", "10", SampleTambo.date(5))
        val results = runBlocking { ReportBuilder().fetchReport(activity, SampleTambo.install(activity).path, data).getOrThrow() }
        results.items.addAll(List(37) { results.items[0] }) // 41 rows: a full page of 40 and one more

        // The file lands in the activity's external files directory. Its name, opened below, is
        // built from the title and the date texts with their slashes turned into dashes.
        ReportPdfGenerator().generatePdf(activity, results, "01/03/2026", "31/03/2026", "Both")

        val file = File(activity.getExternalFilesDir(null), "Parir-Secar_01-03-2026_31-03-2026.pdf")
        val reader = PdfReader(file.path)
        // With 40 rows on a full page, the 41st row spills onto a second page, and the chart takes
        // a third.
        assertEquals(3, reader.numberOfPages)
        val first = PdfTextExtractor.getTextFromPage(reader, 1)
        assertTrue(first, first.contains("Animales a Parir y/o Secar") && first.contains("Fecha desde: 01-03-2026"))
        val second = PdfTextExtractor.getTextFromPage(reader, 2)
        // The extra rows are copies of the first item, 1001, while 2001 fits on page one. Page two
        // must therefore hold only overflow rows.
        assertTrue(second, second.contains("1001") && !second.contains("2001"))
        assertEquals(listOf(0, 0, 1), (1..3).map { jpegImages(reader, it) }) // the chart, after the totals

        // The started activity is the chooser. The send intent is nested in its EXTRA_INTENT, and
        // the file goes out as a content URI under the provider authority checked below.
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", send.type)
        assertEquals("com.ixbetra.provider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
    }
}
