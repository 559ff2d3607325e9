/*
 * Runs ReportBuilder.fetchReport over the sample database for every report type and animal kind.
 * It checks which RPs come back, the months of the totals, and that each month's totals count the
 * rows dated in that month. Then it checks the full rows of the Both/Both query, and that an
 * unparsable date gives a failed Result.
 */
package app.report

import android.app.Activity
import com.ixbetra.model.ReportData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.SampleTambo
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class ReportBuilderTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val tambo = SampleTambo.install(activity).absolutePath

    /**
     * Formats dates as dd/MM/yy, as the report writes them. substring(3) keeps the MM/yy part,
     * which is the month key of a total.
     */
    private fun short(days: Long) = LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd/MM/yy"))

    @Test
    fun calvingAndDryingReportForEachTypeAndKindWithMonthlyTotals() = runBlocking {
        // Next 30 days; dry off 60 days before calving, or on the fixed date (in 5 days) when a cow
        // milked 200+ days gives under 10 litres.
        val expected = mapOf(
            "Delivery/Cows" to listOf("1002"), "Delivery/Heifers" to listOf("2001"),
            "Delivery/Both" to listOf("1002", "2001"),
            "Dry/Cows" to listOf("1001", "1003"), "Dry/Heifers" to emptyList(),
            "Dry/Both" to listOf("1001", "1003"),
            "Both/Cows" to listOf("1001", "1002", "1003"), "Both/Heifers" to listOf("2001"),
            "Both/Both" to listOf("1001", "1002", "1003", "2001")
        )
        // A 30-day window that crosses a month boundary gives two months. Otherwise distinct
        // leaves only one.
        val months = listOf(short(0), short(30)).map { it.substring(3) }.distinct()
        for ((query, rps) in expected) {
            val (type, kind) = query.split("/")
            // The trailing arguments are the 60 days before calving, the 200-day and 10-litre
            // limits, and the fixed dry-off date described above.
            val data = ReportData(type, kind, SampleTambo.date(0), SampleTambo.date(30), "60", "200", "10", SampleTambo.date(5))
            val report = ReportBuilder().fetchReport(activity, tambo, data).getOrThrow()
            assertEquals(query, rps, report.items.map { it.rp })
            assertEquals(query, months, report.totals.map { it.month })
            for (total in report.totals) {
                // A month's total counts the items whose date text ends in that month, and an
                // empty date matches no month.
                assertEquals(query, report.items.count { it.nextDelivery.endsWith(total.month) }, total.deliveryTotal)
                assertEquals(query, report.items.count { it.nextDry.endsWith(total.month) }, total.dryTotal)
            }
        }

        val data = ReportData("Both", "Both", SampleTambo.date(0), SampleTambo.date(30), "60", "200", "10", SampleTambo.date(5))
        val rows = ReportBuilder().fetchReport(activity, tambo, data).getOrThrow().items
            .map { listOf(it.rp, it.nextDelivery, it.nextDry, it.condition, it.bull) }
        // Cow 1003 gives under 10 litres, so it dries on the fixed date in 5 days. Cow 1001 gives
        // 14.5, so it dries 60 days before calving, which places its calving 80 days out and past
        // the window. 1002 is already dry and 2001 is a heifer, so both only calve.
        assertEquals(
            listOf(
                listOf("1001", "", short(20), "Ordeñe 14.5", ""),
                listOf("1002", short(15), "", "Seca", "Goliat"),
                listOf("1003", "", short(5), "Ordeñe 8.0", ""),
                listOf("2001", short(10), "", "Vq", "Goliat")
            ), rows
        )
    }

    @Test
    fun aDateThatDoesNotParseFailsTheReport() = runBlocking {
        // The empty fixed dry-off date cannot be parsed, and fetchReport reports this as a failed
        // Result instead of throwing.
        val data = ReportData("Delivery", "Both", SampleTambo.date(0), SampleTambo.date(30), "60", "200", "10", "")
        assertTrue(ReportBuilder().fetchReport(activity, tambo, data).isFailure)
    }
}
