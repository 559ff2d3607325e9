/*
 * Each test drives a milk-control session through the ProdSession helpers. session sets up the
 * form and opens the sheets; add, tap and read put animals on the current sheet; type followed by
 * blur or next commits a cell; menu items add, delete or share sheets. Assertions read back the
 * rows on screen, toasts and dialogs, the draft JSON in Temp, and the Fichas table after a save.
 * Most tests loop over screens, so the same steps run once per screen. Each pass starts with
 * session, which empties Temp and, through the default form, clears the static sheet lists, so
 * passes share no sheets.
 */
package com.ixbetra.produccion

import android.app.AlertDialog
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import com.ixbetra.Nota
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.drawer.DrawerActivity
import com.ixbetra.produccion.ProdSession.add
import com.ixbetra.produccion.ProdSession.answer
import com.ixbetra.produccion.ProdSession.blur
import com.ixbetra.produccion.ProdSession.close
import com.ixbetra.produccion.ProdSession.day
import com.ixbetra.produccion.ProdSession.dialog
import com.ixbetra.produccion.ProdSession.draft
import com.ixbetra.produccion.ProdSession.fichas
import com.ixbetra.produccion.ProdSession.back
import com.ixbetra.produccion.ProdSession.frame
import com.ixbetra.produccion.ProdSession.menu
import com.ixbetra.produccion.ProdSession.next
import com.ixbetra.produccion.ProdSession.pager
import com.ixbetra.produccion.ProdSession.read
import com.ixbetra.produccion.ProdSession.row
import com.ixbetra.produccion.ProdSession.rps
import com.ixbetra.produccion.ProdSession.session
import com.ixbetra.produccion.ProdSession.sheets
import com.ixbetra.produccion.ProdSession.tap
import com.ixbetra.produccion.ProdSession.temp
import com.ixbetra.produccion.ProdSession.text
import com.ixbetra.produccion.ProdSession.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.drawer
import testing.next
import java.io.File

/** The jobs of ProdView (no samples) and ProdViewSample (samples), each run on both screens. */
@RunWith(RobolectricTestRunner::class)
class ProdSheetsTest {
    /**
     * false gives ProdView and true gives ProdViewSample; the flag is session's samples argument,
     * which picks the screen class.
     */
    private val screens = listOf(false, true)

    @Test
    fun addsAnimalsBySearchNewAnimalAndReaderWithTheDaysEarlierMilkings() {
        for (samples in screens) {
            // Third milking dated yesterday, so each row shows that day's first two milkings
            // already in the database.
            val a = session(samples, R.id.ordene3, day(1))
            add(a, "1003")
            // Picks 1001 from the panel's list by clicking the position whose adapter item equals
            // that text.
            tap(a, "1001")
            a.findViewById<Button>(R.id.nuevoButton).performClick()
            // Suffixing the flag gives each pass its own new RP, "9false" and then "9true", so the
            // second pass doesn't create an animal that already exists.
            a.findViewById<EditText>(R.id.inputSearch).setText("9$samples")
            a.findViewById<Button>(R.id.crearButton).performClick()
            frame()
            // read broadcasts the tag under the bt-read action; the expected rows show that this
            // tag lands as RP 1004.
            read("982000123456789")
            // Rows keep the order they were added in: search, list tap, new animal, reader.
            assertEquals(listOf("1003", "1001", "9$samples", "1004"), rps(a))
            // 1003 was milked twice yesterday: 4.5 and 3.5 litres
            assertEquals(listOf("4.5", "3.5", "8.0"), listOf(R.id.tvLC1, R.id.tvLC2, R.id.LT).map { text(a, 0, it) })
            // TotAnimales counts rows within each batch of size stage, which defaults to "2", so
            // four rows read 1, 2, 1, 2.
            assertEquals(listOf("1", "2", "1", "2"), (0..3).map { text(a, it, R.id.TotAnimales) })
            // Creating the animal also writes it to Animales with TipoAnimal V.
            assertEquals(listOf(listOf("V")), ProdSession.query("SELECT TipoAnimal FROM Animales WHERE RP = '9$samples'"))
        }
    }

    @Test
    fun refusesAnRpAlreadyOnASheet() {
        for (samples in screens) {
            val a = session(samples)
            add(a, "1001")
            // action_mas adds a sheet and moves the pager to it, so rps from here on reads the
            // new, empty second sheet.
            shadowOf(a).clickMenuItem(R.id.action_mas)
            frame()
            add(a, "1001")
            // The toast names the sheet that already holds the RP, counting sheets from 1.
            assertEquals("Rp ya cargado en la hoja 1", ShadowToast.getTextOfLatestToast())
            assertEquals(emptyList<String>(), rps(a))
        }
    }

    @Test
    fun theReaderRefusesAnUnknownTag() {
        for (samples in screens) {
            val a = session(samples)
            // This tag matches no animal in the sample tambo.
            read("999")
            assertEquals("Rp 999 no encontrado", ShadowToast.getTextOfLatestToast())
            assertEquals(emptyList<String>(), rps(a))
        }
    }

    @Test
    fun entersLitresWithNextDownTheColumnAndCopiesLotAndSampleDown() {
        for (samples in screens) {
            val a = session(samples)
            for (rp in listOf("1001", "1003", "1004")) add(a, rp)
            close(a)
            // type only sets the text; blur commits it by moving focus to the search button.
            type(a, 2, R.id.LC1, "6")
            blur(a)
            // LT is the row total: with only LC1 = 6 it reads 6.0.
            assertEquals("6.0", text(a, 2, R.id.LT))
            type(a, 0, R.id.LC1, "10.5")
            // IME next moves focus to the same column one row down, and leaving the cell commits
            // row 0's 10.5.
            next(a, 0, R.id.LC1)
            assertTrue(row(a, 1).findViewById<EditText>(R.id.LC1).hasFocus())
            type(a, 1, R.id.LC1, "7")
            // Focusing row 0's VL takes focus off row 1's LC1, which commits its 7.
            type(a, 0, R.id.VL, "3")
            if (samples) type(a, 0, R.id.Muestra, "41")
            blur(a)
            assertEquals(listOf("10.5", "7.0", "6.0"), (0..2).map { text(a, it, R.id.LT) })
            // A committed lot on row 0 is copied to the rows below it.
            assertEquals(listOf("3", "3", "3"), (0..2).map { text(a, it, R.id.VL) })
            // A committed sample is copied down rising by one per row: 41 gives 42 and 43.
            if (samples) assertEquals(listOf("41", "42", "43"), (0..2).map { text(a, it, R.id.Muestra) })
        }
    }

    @Test
    fun aLoneDotForLitresAndASampleWithDecimalsAreTakenAsTyped() {
        for (samples in screens) {
            val a = session(samples)
            add(a, "1001")
            add(a, "1003")
            close(a)
            type(a, 0, R.id.LC1, ".")
            if (samples) type(a, 0, R.id.Muestra, "41.5")
            blur(a)
            // A lone "." stays as the cell text and counts as 0.0 in the total.
            assertEquals(listOf(".", "0.0"), listOf(text(a, 0, R.id.LC1), text(a, 0, R.id.LT)))
            // Unlike 41 earlier, a sample with decimals is not copied down, so row 1 stays empty.
            if (samples) assertEquals(listOf("41.5", ""), (0..1).map { text(a, it, R.id.Muestra) })
        }
    }

    @Test
    fun refusesASampleNumberUsedOnAnotherSheet() {
        // Only the sample screen, since sample numbers are checked across sheets.
        val a = session(true)
        add(a, "1001")
        close(a)
        type(a, 0, R.id.Muestra, "41")
        blur(a)
        shadowOf(a).clickMenuItem(R.id.action_mas)
        frame()
        add(a, "1003")
        close(a)
        type(a, 0, R.id.Muestra, "41")
        blur(a)
        // Sample 41 is already on sheet 1, so sheet 2 refuses it.
        assertEquals("Muestra ya cargada en la hoja 1", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun replacesAndRemovesARowFromItsMenu() {
        for (samples in screens) {
            val a = session(samples)
            for (rp in listOf("1001", "1003", "1004")) add(a, rp)
            close(a)
            // editarRp on row 1 opens the picker that replaces that row's RP.
            menu(a, 1, R.id.editarRp)
            // the user reads the note and comes back before picking the RP
            shadowOf(a).clickMenuItem(R.id.notas)
            next(a, Nota::class.java).finish()
            testing.back(a)
            // The picked RP takes row 1's place and 1003 leaves: the order becomes 1001, 2001,
            // 1004.
            tap(a, "2001")
            assertEquals(listOf("1001", "2001", "1004"), rps(a))
            menu(a, 0, R.id.eliminarRp)
            // Removing a row asks first and names the RP.
            assertEquals("¿Quitar RP 1001 de la lista?", shadowOf(dialog()).message)
            answer(AlertDialog.BUTTON_POSITIVE)
            assertEquals(listOf("2001", "1004"), rps(a))
            // After the removal, the counts are renumbered from the top.
            assertEquals(listOf("1", "2"), (0..1).map { text(a, it, R.id.TotAnimales) })
            // Each "row" field in the draft holds the row's position from 1; the regex captures
            // the digits after "row":, which must read 1 and 2 after the removal.
            assertEquals(listOf("1", "2"), Regex("\"row\":(\\d+)").findAll(draft(a)).map { it.groupValues[1] }.toList())
            // both RPs that left the sheet may be loaded again
            add(a, "1003")
            add(a, "1001")
            // Re-added RPs go to the end, after the rows that stayed.
            assertEquals(listOf("2001", "1004", "1003", "1001"), rps(a))
        }
    }

    @Test
    fun addsASheetCarryingLotAndSampleOverAndDeletesOneAfterAsking() {
        for (samples in screens) {
            val a = session(samples)
            add(a, "1001")
            close(a)
            // VL 5 and sample 41 are committed on sheet 1 before the new sheet, so they carry
            // over.
            type(a, 0, R.id.VL, "5")
            if (samples) type(a, 0, R.id.Muestra, "41")
            blur(a)
            shadowOf(a).clickMenuItem(R.id.action_mas)
            frame()
            add(a, "1003")
            // Two sheets, with the pager on the second, index 1.
            assertEquals(listOf(2, 1), listOf(sheets(a).size, pager(a).currentItem))
            // The lot carries over unchanged, and the sample goes on from 42.
            assertEquals("5", text(a, 0, R.id.VL))
            if (samples) assertEquals("42", text(a, 0, R.id.Muestra))
            shadowOf(a).clickMenuItem(R.id.action_menos)
            // The dialog numbers sheets from 1, so the second sheet is "2".
            assertEquals("¿Eliminar la hoja número 2 ?", shadowOf(dialog()).message)
            answer(AlertDialog.BUTTON_POSITIVE)
            assertEquals(1, sheets(a).size)
            add(a, "1003")
            // With sheet 2 gone, 1003 is free again and goes onto sheet 1 after 1001.
            assertEquals(listOf("1001", "1003"), rps(a))
        }
    }

    @Test
    fun deletingTheFirstSheetShowsTheNextOneWithItsValues() {
        for (samples in screens) {
            val a = session(samples)
            add(a, "1001")
            shadowOf(a).clickMenuItem(R.id.action_mas)
            frame()
            add(a, "1003")
            close(a)
            type(a, 0, R.id.LC1, "9")
            blur(a)
            // Returns to the first sheet, so that action_menos deletes it.
            pager(a).currentItem = 0
            frame()
            shadowOf(a).clickMenuItem(R.id.action_menos)
            answer(AlertDialog.BUTTON_POSITIVE)
            // the page on screen is the sheet now first, with its rows
            assertTrue(pager(a).indexOfChild((sheets(a)[0] as Fragment).view) >= 0)
            // The 9 typed on the old second sheet moves with it.
            assertEquals("9.0", text(a, 0, R.id.LC1))
            add(a, "1004")
            // 1004 goes onto the sheet now shown, after the old second sheet's 1003.
            assertEquals(listOf("1003", "1004"), rps(a))
        }
    }

    @Test
    fun comingBackRestoresTheSheetsFromTemp() {
        for (samples in screens) {
            val a = session(samples)
            add(a, "1001")
            close(a)
            type(a, 0, R.id.LC1, "9")
            blur(a)
            shadowOf(a).clickMenuItem(R.id.action_mas)
            frame()
            add(a, "1003")
            // the user leaves for "Producción" in the drawer, which brings the draft back
            val back = back(a)
            assertEquals(2, sheets(back).size)
            pager(back).currentItem = 0
            frame()
            // Sheet 1 returns with its row and its committed LC1.
            assertEquals(listOf("1001"), rps(back))
            assertEquals("9.0", text(back, 0, R.id.LC1))
            pager(back).currentItem = 1
            frame()
            assertEquals(listOf("1003"), rps(back))
        }
    }

    @Test
    fun aDraftWhoseRowsWereAllRemovedComesBackAsOneEmptySheet() {
        for (samples in screens) {
            val a = session(samples)
            add(a, "1001")
            close(a)
            menu(a, 0, R.id.eliminarRp)
            answer(AlertDialog.BUTTON_POSITIVE)
            val back = back(a)
            // A draft with no rows comes back as one sheet, not none.
            assertEquals(1, sheets(back).size)
            add(back, "1003")
            assertEquals(listOf("1003"), rps(back))
        }
    }

    @Test
    fun aDraftWithAnEmptiedFirstSheetComesBackWithTheOtherAsSheetOne() {
        for (samples in screens) {
            val a = session(samples)
            add(a, "1001")
            close(a)
            menu(a, 0, R.id.eliminarRp)
            answer(AlertDialog.BUTTON_POSITIVE)
            shadowOf(a).clickMenuItem(R.id.action_mas)
            frame()
            add(a, "1003")
            val back = back(a)
            // 1003 was on the second sheet; after the restore it counts as on sheet 1, so the
            // emptied first sheet is gone.
            add(back, "1003")
            assertEquals("Rp ya cargado en la hoja 1", ShadowToast.getTextOfLatestToast())
            shadowOf(back).clickMenuItem(R.id.action_mas)
            frame()
            // A sheet added after the restore starts empty.
            assertEquals(emptyList<String>(), rps(back))
        }
    }

    @Test
    fun savesOneFichasRowPerAnimalThenClearsTempAndCloses() {
        for (samples in screens) {
            // Ten days ago and the second milking, so tvLC1 shows that day's first milking.
            val date = day(10)
            val a = session(samples, R.id.ordene2, date)
            add(a, "1001")
            close(a)
            // The database holds 7.5 litres for 1001's first milking that day.
            assertEquals("7.5", text(a, 0, R.id.tvLC1))
            type(a, 0, R.id.LC2, "8")
            type(a, 0, R.id.VL, "4")
            if (samples) type(a, 0, R.id.Muestra, "41")
            blur(a)
            a.findViewById<Button>(R.id.Guardar).performClick()
            // "Guardar" on one screen, "Guardar y compartir" on the other
            answer(if (samples) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE)
            assertTrue(a.isFinishing)
            // Only the sample screen opens a chooser to share after saving.
            assertEquals(samples, shadowOf(a).nextStartedActivity?.action == Intent.ACTION_CHOOSER)
            assertEquals(emptyList<File>(), temp.listFiles()!!.toList())
            // Dato1 holds the day's total, 15.5 = 7.5 + 8; Dato7 holds the second milking, 8.0;
            // Dato24 holds the sample, only on the sample screen; Dato27 holds the lot, 4. The
            // filter Modificado = '1' finds the row this save wrote.
            assertEquals(listOf(listOf("1001", date, "15.5", null, "8.0", null, if (samples) "41" else null, "4")),
                fichas("RP = '1001' AND Modificado = '1'"))
        }
    }

    @Test
    fun theThirdMilkingSheetShowsTheDaysFirstTwoAndSavesTheirSum() {
        for (samples in screens) {
            val date = day(20)
            var a: DrawerActivity? = null
            // One saved session per milking, all on the same date, each saved before the next one
            // starts.
            for ((milking, cell, litres) in listOf(Triple(R.id.ordene1, R.id.LC1, "9.5"), Triple(R.id.ordene2, R.id.LC2, "8"), Triple(R.id.ordene3, R.id.LC3, "4"))) {
                // The next milking is set up from the drawer of the sheets just saved.
                a = session(samples, milking, date, form = a?.let { { drawer(it, 3, Produccion::class.java) } } ?: ProdSession::form)
                add(a, "1001")
                close(a)
                // On the third milking, tvLC1 and tvLC2 show the 9.5 and 8.0 saved earlier, and LT
                // shows their sum, 17.5, before LC3 is typed.
                if (milking == R.id.ordene3) assertEquals(listOf("9.5", "8.0", "17.5"), listOf(R.id.tvLC1, R.id.tvLC2, R.id.LT).map { text(a, 0, it) })
                type(a, 0, cell, litres)
                blur(a)
                a.findViewById<Button>(R.id.Guardar).performClick()
                answer(if (samples) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE)
            }
            // Dato1 = 9.5 + 8 + 4 = 21.5 and Dato8 holds the third milking, 4.0; a single row is
            // expected for the date with Dato8 set.
            assertEquals(listOf(listOf("21.5", "4.0")), ProdSession.query("SELECT Dato1, Dato8 FROM Fichas WHERE RP = '1001' AND Fecha = '$date' AND Dato8 IS NOT NULL"))
        }
    }

    @Test
    fun saveNamesTheMissingValueAndWritesNothing() {
        for (samples in screens) {
            val a = session(samples)
            add(a, "1001")
            add(a, "1003")
            close(a)
            type(a, 0, R.id.LC1, "9")
            blur(a)
            a.findViewById<Button>(R.id.Guardar).performClick()
            answer(AlertDialog.BUTTON_NEGATIVE)
            // The check names both the milking and the animal: 1003 has no LC1.
            assertEquals("Ingrese Ordeñe 1 del animal 1003", shadowOf(dialog()).message)
            assertFalse(a.isFinishing)
            // userState.category holds the session date, as ProduccionTest's settings show, so no
            // row was saved for it.
            assertEquals(emptyList<Any>(), fichas("Fecha = '${DrawerActivity.userState.category}'"))
            // the draft keeps what is typed after the refusal
            type(a, 1, R.id.LC1, "7")
            blur(a)
            // The draft stores the typed litres as a decimal, 7 becoming 7.0.
            assertTrue(draft(a).contains("\"valueLc1\":7.0"))
        }
    }

    @Test
    fun aSaveThatCannotOpenTheTamboKeepsTheSheets() {
        val a = session(false)
        add(a, "1001")
        close(a)
        type(a, 0, R.id.LC1, "9")
        blur(a)
        // With the tambo database file deleted, the save cannot open it.
        File(DrawerActivity.userState.dbName).delete()
        a.findViewById<Button>(R.id.Guardar).performClick()
        answer(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(a.isFinishing)
        // The sheet is still there with its row.
        assertEquals(listOf("1001"), rps(a))
    }

    @Test
    fun cancelAsksThenClearsTheDraftAndCloses() {
        for (samples in screens) {
            val a = session(samples)
            add(a, "1001")
            close(a)
            a.findViewById<Button>(R.id.Cancelar).performClick()
            // The message gives the number of sheets, here 1.
            assertEquals("¿Cancelar la carga de 1 hojas?", shadowOf(dialog()).message)
            answer(AlertDialog.BUTTON_POSITIVE)
            assertTrue(a.isFinishing)
            assertEquals(emptyList<File>(), temp.listFiles()!!.toList())
        }
    }

    @Test
    fun cancelOrSaveWithALotOrSampleCellStillFocusedCloses() {
        // Cancelar on both screens, then Guardar with a sample typed last
        for ((samples, cancel) in listOf(false to true, true to true, true to false)) {
            val a = session(samples)
            add(a, "1001")
            add(a, "1003")
            close(a)
            type(a, 0, R.id.LC1, "12.5")
            type(a, 1, R.id.LC1, "9")
            // No blur follows, so this cell still has focus when the button is pressed.
            type(a, 0, if (samples) R.id.Muestra else R.id.VL, if (cancel) "51" else "61")
            a.findViewById<Button>(if (cancel) R.id.Cancelar else R.id.Guardar).performClick()
            // The positive button confirms Cancelar; for the save, it is "Guardar" on the sample
            // screen.
            answer(AlertDialog.BUTTON_POSITIVE)
            assertTrue(a.isFinishing)
            assertEquals(emptyList<File>(), temp.listFiles()!!.toList())
            // Both rows were saved under today's date, including the one whose cell was still
            // focused.
            if (!cancel) assertEquals(listOf("1001", "1003"), fichas("Fecha = '${day(0)}'").map { it[0] })
        }
    }

    @Test
    fun sharesTheDraftPdfOfAllSheets() {
        for (samples in screens) {
            val a = session(samples)
            add(a, "1001")
            close(a)
            type(a, 0, R.id.LC1, "9")
            if (samples) type(a, 0, R.id.Muestra, "41")
            blur(a)
            shadowOf(a).clickMenuItem(R.id.action_mas)
            frame()
            add(a, "1003")
            close(a)
            shadowOf(a).clickMenuItem(R.id.share)
            // The name uses userState.category with slashes turned into dashes, so dd/MM/yyyy
            // becomes dd-MM-yyyy.
            val pdf = File(a.getExternalFilesDir(null), "Borrador de Control Lechero - ${DrawerActivity.userState.category.replace("/", "-")}.pdf")
            val text = PdfTextExtractor.getTextFromPage(PdfReader(pdf.path), 1)
            // Page 1 ends with one line per row: RP, the sample when shown, LC1 if typed, and the
            // total. 1003 carries sample 42 on from sheet 1 and has only its 0.0 total.
            val rows = if (samples) listOf("1001 41 9.0 9.0", "1003 42 0.0") else listOf("1001 9.0 9.0", "1003 0.0")
            assertEquals(rows, text.lines().takeLast(2))
            assertEquals(samples, text.contains("Muestra"))
            val chooser = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser wraps an intent of type application/pdf.
            assertEquals("application/pdf", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        }
    }

    @Test
    fun sharesAnEmptyDraftAsItsHeadings() {
        for (samples in screens) {
            val a = session(samples)
            shadowOf(a).clickMenuItem(R.id.share)
            // With no rows at all, sharing still reaches the chooser.
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).nextStartedActivity.action)
        }
    }

    @Test
    fun theProductionNoteOpensNota() {
        for (samples in screens) {
            val a = session(samples)
            shadowOf(a).clickMenuItem(R.id.notas)
            val intent = shadowOf(a).nextStartedActivity
            assertEquals(Nota::class.java.name, intent.component!!.className)
            // The UserState in the "datos" extra carries the screen "Produccion".
            assertEquals("Produccion", intent.getParcelableExtra<UserState>("datos")!!.screen)
            val nota = Robolectric.buildActivity(Nota::class.java, intent).setup().get()
            // Nota opens with "Prod" as its title.
            assertEquals("Prod", nota.findViewById<EditText>(R.id.Titulo).text.toString())
        }
    }
}
