/*
 * Checks DateParser: parsing dd/MM/yyyy, formatting with two-digit years, and normalizing that
 * rolls an out-of-range day over. It also covers ages as years.months, the day counters that
 * return either a stored count or a count from a start date, and the range check that includes
 * both ends.
 */
package app.sync2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.ParseException
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class DateParserTest {
    private val today = LocalDate.now()
    private fun text(date: LocalDate) = date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))

    @Test
    fun parsesAndFormatsDates() {
        assertEquals(LocalDate.of(2024, 3, 5), DateParser.parseDate("05/03/2024"))
        assertThrows(ParseException::class.java) { DateParser.parseDate("ayer") }
        assertEquals("05/03/24", DateParser.formatDate(LocalDate.of(2024, 3, 5)))
        // Day 32 of January rolls over to the first of February instead of failing.
        assertEquals("01/02/24", DateParser.normalizeDate("32/01/24"))
    }

    @Test
    fun ageIsYearsDotMonthsOnTwoDigits() {
        // Both parts are padded to two digits, so 2 years and 3 months is 02.03.
        assertEquals("02.03", DateParser.formatAge(text(today.minusYears(2).minusMonths(3))))
        assertEquals("12.11", DateParser.formatAge(text(today.minusYears(12).minusMonths(11))))
    }

    @Test
    fun dayCountsAreStoredUntilTheDatabaseDateIsPast() {
        val tenDaysAgo = today.minusDays(10)
        val past = today.minusDays(1)
        // When the third date is today, the stored 7 stands. Once it is before today, the days
        // from the start date to today, 10, are returned instead.
        assertEquals(7, DateParser.calculateLactationDays(text(tenDaysAgo), "7", today))
        assertEquals(10, DateParser.calculateLactationDays(text(tenDaysAgo), "7", past))
        assertEquals(7, DateParser.calculateDryDays(text(tenDaysAgo), "7", today))
        assertEquals(10, DateParser.calculateDryDays(text(tenDaysAgo), "7", past))
        assertEquals(7, DateParser.calculateServiceDays(tenDaysAgo, "7", today))
        assertEquals(10, DateParser.calculateServiceDays(tenDaysAgo, "7", past))
        assertEquals(10, DateParser.calculatePregnancyDays(tenDaysAgo, "7", past))
        // A stored 0 for pregnancy still gives 0 when the date is past.
        assertEquals(0, DateParser.calculatePregnancyDays(tenDaysAgo, "0", past))
        // The empty stored count is parsed even though the date is past, so it throws
        // NumberFormatException.
        assertThrows(NumberFormatException::class.java) { DateParser.calculateDryDays(text(tenDaysAgo), "", past) }
    }

    @Test
    fun rangeIncludesBothEnds() {
        val from = LocalDate.of(2024, 1, 1)
        val to = LocalDate.of(2024, 1, 31)
        assertTrue(DateParser.isBetween(from, from, to) && DateParser.isBetween(to, from, to))
        assertTrue(DateParser.isBetween(LocalDate.of(2024, 1, 15), from, to))
        // The day after the end and the day before the start both fall outside the range.
        assertFalse(DateParser.isBetween(LocalDate.of(2024, 2, 1), from, to))
        assertFalse(DateParser.isBetween(LocalDate.of(2023, 12, 31), from, to))
    }
}
