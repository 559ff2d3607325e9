/*
 * Turns stored date strings and stored day counts into ages and day counts relative to today.
 * parseDate reads text dates with a day/month/four-digit-year pattern in the default zone. Each
 * calculate method takes a stored count plus the date that count was saved, and recounts from
 * today only when that date is already past.
 */
package app.sync2

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

object DateParser {

    @JvmStatic
    fun formatAge(stringDate: String): String {
        // Period gives whole years plus leftover months from 0 to 11, so an animal born 3 years
        // and 7 months ago yields "03.07"; two-digit parts pass through unchanged.
        val born = parseDate(stringDate)
        val today = LocalDate.now()
        val period = Period.between(born, today)
        var months = period.months.toString()
        var years = period.years.toString()

        if (months.length == 1) {
            months = "0${months}"
        }
        if (years.length == 1) {
            years = "0${years}"
        }
        return "$years.$months"
    }

    @JvmStatic
    fun calculateLactationDays(
        initLact: String,
        dbDeliverDays: String,
        dbLocalDate: LocalDate
    ): Int {
        // The stored count is parsed first, so a non-numeric value throws NumberFormatException
        // even when the count is recomputed.
        val daysToReturn = dbDeliverDays.toInt()
        // A stored date earlier than today means the count is stale, so a delivery 40 days ago
        // gives 40; a stored date of today or later returns the stored count.
        return if (dbLocalDate.isBefore(LocalDate.now())) {
            val deliver = parseDate(initLact)
            val today = LocalDate.now()
            ChronoUnit.DAYS.between(deliver, today).toInt()
        } else {
            daysToReturn
        }
    }

    @JvmStatic
    fun calculateDryDays(
        dryDateStr: String,
        dbDryDays: String,
        databaseLocalDate: LocalDate
    ): Int {
        val daysToReturn = dbDryDays.toInt()
        return if (databaseLocalDate.isBefore(LocalDate.now())) {
            val dry = parseDate(dryDateStr)
            val today = LocalDate.now()
            ChronoUnit.DAYS.between(dry, today).toInt()
        } else {
            daysToReturn
        }
    }

    @JvmStatic
    fun parseDate(dateStr: String): LocalDate {
        val parser = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        // Empty input is replaced with a fixed fallback string before parsing, and any other text
        // the parser cannot read throws ParseException.
        val date = parser.parse(dateStr.ifEmpty { "00/00/00" })
        // The parsed Date is midnight in the default zone, so converting it through that same zone
        // gives back the same calendar day.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
    }

    @JvmStatic
    fun calculateServiceDays(
        lastService: LocalDate,
        dbDaysToReturn: String,
        databaseLocalDate: LocalDate
    ): Int {
        val daysToReturn = dbDaysToReturn.toInt()
        return if (databaseLocalDate.isBefore(LocalDate.now())) {
            ChronoUnit.DAYS.between(lastService, LocalDate.now()).toInt()
        } else {
            daysToReturn
        }
    }

    @JvmStatic
    fun calculatePregnancyDays(
        lastService: LocalDate,
        dbPregnancyDays: String,
        databaseLocalDate: LocalDate
    ): Int {
        // A stored "0" returns 0 before any parsing, even when the stored date is past.
        if (dbPregnancyDays == "0") {
            return 0
        }
        val daysToReturn = dbPregnancyDays.toInt()
        return if (databaseLocalDate.isBefore(LocalDate.now())) {
            ChronoUnit.DAYS.between(lastService, LocalDate.now()).toInt()
        } else {
            daysToReturn
        }
    }

    @JvmStatic
    fun formatDate(date: LocalDate): String {
        return date.format(DateTimeFormatter.ofPattern("dd/MM/yy"))
    }

    @JvmStatic
    fun isBetween(date: LocalDate, fromDate: LocalDate, toDate: LocalDate): Boolean {
        // Inclusive at both ends; if fromDate is after toDate, no date qualifies.
        return (date.isAfter(fromDate) || date.isEqual(fromDate)) &&
                (date.isBefore(toDate) || date.isEqual(toDate))
    }

    @Throws(ParseException::class)
    fun normalizeDate(dateStr: String): String {
        // Reparses with a two-digit year and formats again, so a single-digit day or month comes
        // back padded in the layout formatDate uses.
        val parser = SimpleDateFormat("dd/MM/yy", Locale.getDefault())
        val date = parser.parse(dateStr.ifEmpty { "00/00/00" })
        val zonedDateTime = date.toInstant().atZone(ZoneId.systemDefault())
        val formatter = DateTimeFormatter.ofPattern("dd/MM/yy")
        return zonedDateTime.toLocalDate().format(formatter)
    }
}
