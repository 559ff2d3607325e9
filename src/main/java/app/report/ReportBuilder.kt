/*
 * Builds a herd report of expected deliveries and dry-off dates from the local cattle database,
 * plus month-by-month counts of both. fetchReport runs on the IO dispatcher: it opens the
 * database, picks animal rows by the includes setting, reads the generation date from Tambos, and
 * parses the report dates into the shared fields. Only then does it pass each cursor row to
 * createDeliveryItem, createDryItem or both. The finished rows feed buildMonthlyTotals, so these
 * fields must be set before any helper runs.
 */
package app.report

import android.app.Activity
import app.sync2.DateParser
import app.sync2.DatabaseConfig
import cattle.records.CattleDbHelper
import com.ixbetra.model.ItemReport
import com.ixbetra.model.ItemReportTotal
import com.ixbetra.model.ReportData
import com.ixbetra.model.ReportResults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale

class ReportBuilder {
    /**
     * These lateinit fields are set only inside fetchReport's parse block; the private helpers
     * read them, so calling a helper first throws UninitializedPropertyAccessException.
     */
    lateinit var fromDate: Date
    lateinit var toDate: Date
    lateinit var dryDate: Date
    lateinit var localFromDate: LocalDate
    lateinit var localToDate: LocalDate

    // ── Monthly totals ────────────────────────────────────────────────────────

    private fun buildMonthlyTotals(list: ArrayList<ItemReport>): ArrayList<ItemReportTotal> {
        val totals  = ArrayList<ItemReportTotal>()
        // Both ends are moved to the first of their month, and the end is moved one month further
        // so the last month is included: 15/03/2024 to 10/05/2024 gives 2024-03-01 and 2024-06-01,
        // which is three months.
        val fromLd  = fromDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
            .withDayOfMonth(1)
        val endLd   = toDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
            .withDayOfMonth(1).plusMonths(1)
        val monthFmt = java.time.format.DateTimeFormatter.ofPattern("MM/uu")

        // With the example above this yields "03/24", "04/24" and "05/24"; a month with no
        // matching rows still gets an entry with zero counts.
        val monthKeys = generateSequence(fromLd) { it.plusMonths(1) }
            .take(ChronoUnit.MONTHS.between(fromLd, endLd).toInt())
            .map { it.format(monthFmt) }

        for (month in monthKeys) {
            val total = ItemReportTotal().apply {
                this.month        = month
                // slice(3..7) takes the five characters at indices 3 to 7, which matches the
                // "MM/uu" key when the date string is laid out like "16/10/24".
                deliveryTotal     = list.count { it.nextDelivery != "" && it.nextDelivery.slice(3..7) == month }
                dryTotal          = list.count { it.nextDry       != "" && it.nextDry.slice(3..7)      == month }
            }
            totals.add(total)
        }
        return totals
    }

    // ── Delivery row ──────────────────────────────────────────────────────────

    private fun createDeliveryItem(
        cursor: android.database.Cursor,
        dateGenera: LocalDate,
        activity: Activity,
        idTambo: String,
        data: ReportData
    ): ItemReport? {
        val rp       = cursor.getString(cursor.getColumnIndexOrThrow("RP"))
        val nroRP    = cursor.getString(cursor.getColumnIndexOrThrow("NroRP"))
        val lastService = cursor.getString(cursor.getColumnIndexOrThrow("FeUltServicio"))
        // An empty service date is replaced by a sentinel of ten years before today, and the check
        // below rejects it.
        val serviceDate = if (lastService != "") DateParser.parseDate(lastService) else LocalDate.now().minusYears(10)
        val estPrenez = cursor.getString(cursor.getColumnIndexOrThrow("DiasPreniez"))
        val pren      = DateParser.calculatePregnancyDays(serviceDate, estPrenez, dateGenera)

        // Rows with no positive pregnancy-day count, or with the sentinel service date, get no
        // delivery row.
        if (pren <= 0 || serviceDate == LocalDate.now().minusYears(10)) return null
        try {
            // The delivery date is a fixed 280 days after service: 2024-01-10 gives 2024-10-16.
            // The row is kept only if that date falls in the report range.
            val nextDelivery = serviceDate.plusDays(280)
            if (!DateParser.isBetween(nextDelivery, localFromDate, localToDate)) return null

            val fli       = cursor.getString(cursor.getColumnIndexOrThrow("FeInicioLactancia"))
            val nroLact   = cursor.getString(cursor.getColumnIndexOrThrow("NroLactancia"))
            val ltum      = cursor.getString(cursor.getColumnIndexOrThrow("LeUltCL"))
            val fsec      = cursor.getString(cursor.getColumnIndexOrThrow("FeSecado"))
            val tipo      = cursor.getString(cursor.getColumnIndexOrThrow("TipoAnimal"))
            val bullName  = BullLookup().findBullNickname(activity, idTambo, rp, lastService)

            // Later assignments win, so a non-empty dry-off date gives "Seca" even when the type
            // is "Q".
            var condicion = "Orde\u00f1e $ltum"
            if (tipo == "Q") condicion = "Vq"
            if (fsec != "")  condicion = "Seca"

            val deliveryStr = DateParser.formatDate(nextDelivery)
            // A dry date is offered only for a non-"Q" row with no dry-off date, and only if it
            // falls in range. With daysPreDelivery 60, a delivery on 2024-10-16 gives 2024-08-17.
            val dryStr = if (fsec == "" && tipo != "Q") {
                val dryCandidate = nextDelivery.minusDays(data.daysPreDelivery.toLong())
                if (DateParser.isBetween(dryCandidate, localFromDate, localToDate))
                    DateParser.formatDate(dryCandidate) else ""
            } else ""

            return ItemReport().apply {
                this.rp           = rp
                this.nroRp        = nroRP
                this.nextDelivery = deliveryStr
                this.nextDry      = dryStr
                condition         = condicion
                lastLactancy      = "$nroLact $fli"
                bull              = bullName ?: ""
            }
        } catch (e: ParseException) { e.printStackTrace() }
        return null
    }

    // ── Dry row ───────────────────────────────────────────────────────────────

    private fun createDryItem(
        cursor: android.database.Cursor,
        dateGenera: LocalDate,
        data: ReportData
    ): ItemReport? {
        val rp         = cursor.getString(cursor.getColumnIndexOrThrow("RP"))
        val nroRP      = cursor.getString(cursor.getColumnIndexOrThrow("NroRP"))
        val fsec       = cursor.getString(cursor.getColumnIndexOrThrow("FeSecado"))
        val lastControl = cursor.getString(cursor.getColumnIndexOrThrow("FeUltCL"))
        val liters     = cursor.getString(cursor.getColumnIndexOrThrow("LeUltCL"))
        val fli        = cursor.getString(cursor.getColumnIndexOrThrow("FeInicioLactancia"))
        val nroLact    = cursor.getString(cursor.getColumnIndexOrThrow("NroLactancia"))
        // The same ten-years-ago sentinel stands in for an empty lactation start, so such rows
        // count as having calved long ago.
        val lastCalving = if (fli != "") DateParser.parseDate(fli) else LocalDate.now().minusYears(10)
        val today      = LocalDate.now()

        // Rows of type "Q" never get a dry row.
        if (cursor.getString(cursor.getColumnIndexOrThrow("TipoAnimal")) == "Q") return null

        // The production rule applies only with no dry-off date and with both last-control fields
        // filled. Example: liters 8, threshold 10, minimum days 150, and lactation started 200
        // days ago gives the report's dryDateStr as the dry date.
        val dryStr = if (fsec == "" && lastControl != "" && liters != "") {
            val lt = liters.toDouble()
            // An empty threshold field counts as 0, which turns this rule off.
            val threshold = data.dryProductionLiters.toDoubleOrNull() ?: 0.0
            if (lt > 0 && threshold > 0 && lt < threshold
                && ChronoUnit.DAYS.between(lastCalving, today) >= (data.dryProductionDeliveryDays.toLongOrNull() ?: 0))
                data.dryDateStr
            else ""
        } else ""

        val condicion = if (fsec == "") "Orde\u00f1e $liters" else "Seca"

        if (dryStr != "" && fsec == "") {
            try {
                val dryDateParsed = SimpleDateFormat("dd/MM/yy", Locale.getDefault()).parse(dryStr)
                // Date.after and Date.before are strict, so a dry date equal to fromDate or toDate
                // does not produce a row here and falls through to the pregnancy rule below.
                if (dryDateParsed.after(fromDate) && dryDateParsed.before(toDate)) {
                    return ItemReport().apply {
                        this.rp           = rp
                        this.nroRp        = nroRP
                        this.nextDelivery = ""
                        this.nextDry      = DateParser.normalizeDate(dryStr)
                        condition         = condicion
                        lastLactancy      = "$nroLact $fli"
                        bull              = ""
                    }
                }
            } catch (e: ParseException) { e.printStackTrace() }
        }

        val lastService = cursor.getString(cursor.getColumnIndexOrThrow("FeUltServicio"))
        val serviceDate = if (lastService != "") DateParser.parseDate(lastService) else LocalDate.now().minusYears(10)
        val estPrenez = cursor.getString(cursor.getColumnIndexOrThrow("DiasPreniez"))
        val pren      = DateParser.calculatePregnancyDays(serviceDate, estPrenez, dateGenera)

        // When the production rule gave no row, the dry date comes from pregnancy instead: 280
        // days after service minus daysPreDelivery, kept only if it is in range.
        if (lastService != "" && pren > 0 && fsec == "" && serviceDate != LocalDate.now().minusYears(10)) {
            val dryCandidate = serviceDate.plusDays(280).minusDays(data.daysPreDelivery.toLong())
            if (DateParser.isBetween(dryCandidate, localFromDate, localToDate)) {
                return ItemReport().apply {
                    this.rp           = rp
                    this.nroRp        = nroRP
                    this.nextDelivery = ""
                    this.nextDry      = DateParser.formatDate(dryCandidate)
                    condition         = condicion
                    lastLactancy      = "$nroLact $fli"
                    bull              = ""
                }
            }
        }
        return null
    }

    // ── Main builder ──────────────────────────────────────────────────────────

    /**
     * Queries the local SQLite DB and builds the delivery/dry reports.
     */
    suspend fun fetchReport(
        activity: Activity,
        idTambo: String,
        data: ReportData
    ): Result<ReportResults> = withContext(Dispatchers.IO) {
        // An openDatabase failure is only logged; the queries below then open the file themselves.
        val db          = CattleDbHelper(activity, idTambo, null, DatabaseConfig.DB_VERSION)
        try {
            db.openDatabase()
        } catch (e: IOException) { e.printStackTrace() }
        val reportItems = ArrayList<ItemReport>()
        // This cursor is replaced when includes is "Heifers", "Both" or "Cows"; any other value
        // keeps every row of Animales.
        var cursor      = db.rawQuery("SELECT * FROM Animales")

        when (data.includes) {
            "Heifers" -> { cursor.close(); cursor = db.rawQuery("SELECT * FROM Animales WHERE TipoAnimal = 'Q'") }
            "Both"    -> { cursor.close(); cursor = db.rawQuery("SELECT * FROM Animales") }
            "Cows"    -> { cursor.close(); cursor = db.rawQuery("SELECT * FROM Animales WHERE TipoAnimal = 'V'") }
        }

        val tambos      = db.query("Tambos", null, null, null, null, null, null)
        var fechaGenera = ""
        // Only the last row read supplies fechaGenera. If Tambos has no rows, an empty string goes
        // to DateParser.parseDate.
        while (tambos.moveToNext())
            fechaGenera = tambos.getString(tambos.getColumnIndexOrThrow("FechaGenera"))
        tambos.close()
        val dateGenera = DateParser.parseDate(fechaGenera)

        // The four-digit-year pattern is used for the request strings, while createDryItem
        // reparses dryDateStr with "dd/MM/yy".
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        try {
            // A date that does not parse ends the fetch with a failed result.
            fromDate = sdf.parse(data.fromDateStr)!!
            toDate   = sdf.parse(data.toDateStr)!!
            dryDate  = sdf.parse(data.dryDateStr)!!
            localFromDate = fromDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
            localToDate   = toDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        } catch (e: ParseException) { cursor.close(); db.close(); return@withContext Result.failure(e) }

        // An unmatched reportType adds no rows, but the totals still list every month in range
        // with zero counts.
        when (data.reportType) {
            "Delivery" -> while (cursor.moveToNext()) createDeliveryItem(cursor, dateGenera, activity, idTambo, data)?.let { reportItems.add(it) }
            "Dry"      -> while (cursor.moveToNext()) createDryItem(cursor, dateGenera, data)?.let { reportItems.add(it) }
            "Both"     -> while (cursor.moveToNext()) {
                val delivery = createDeliveryItem(cursor, dateGenera, activity, idTambo, data)
                val dry = createDryItem(cursor, dateGenera, data)
                when {
                    // When both rows exist for an animal, they are merged into the delivery row.
                    // The dry row's date replaces the one createDeliveryItem computed, which may
                    // have been empty.
                    delivery != null && dry != null -> { delivery.nextDry = dry.nextDry; reportItems.add(delivery) }
                    delivery == null && dry != null -> reportItems.add(dry)
                    delivery != null && dry == null -> reportItems.add(delivery)
                }
            }
        }
        // The cursor and database are closed before the totals are built, since buildMonthlyTotals
        // works only on the collected list.
        cursor.close()
        db.close()

        val results = ReportResults().apply {
            items  = reportItems
            totals = buildMonthlyTotals(reportItems)
        }
        Result.success(results)
    }
}
