/*
 * Tests Nota, the notes screen, which receives a UserState under "datos" whose screen and caption
 * pick a text file in the Notas folder under filesDir. A production or reproduction note reopens
 * its one file and overwrites it. An animal's note is named after the RP and gets a numbered name
 * instead of replacing an earlier one. Any other screen is refused with a toast.
 */
package com.ixbetra

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NotaTest {
    private val notes get() = File(RuntimeEnvironment.getApplication().filesDir, "Notas")

    private fun open(screen: String, caption: String? = null): Nota {
        // screen picks the note file, and caption carries the RP for an animal's note.
        val datos = UserState().apply { setScreen(screen); setCaption(caption) }
        val intent = Intent(RuntimeEnvironment.getApplication(), Nota::class.java).putExtra("datos", datos)
        return Robolectric.buildActivity(Nota::class.java, intent).setup().get()
    }

    private fun Nota.title() = findViewById<EditText>(R.id.Titulo).text.toString()

    private fun Nota.save(text: String) {
        findViewById<EditText>(R.id.Texto).setText(text)
        findViewById<Button>(R.id.botonguardar).performClick()
        assertTrue(isFinishing)
    }

    @Test
    fun productionAndReproductionReopenAndOverwriteTheirOwnNote() {
        // Produccion uses Prod.txt and Reproduccion uses Repro.txt, and each file's base name is
        // also shown as the note's title.
        for ((screen, name) in listOf("Produccion" to "Prod", "Reproduccion" to "Repro")) {
            // The folder is created before the file is written, because it may not exist yet.
            notes.mkdirs()
            File(notes, "$name.txt").writeText("vacas\nsecas")
            val nota = open(screen)
            assertEquals(name, nota.title())
            assertEquals("vacas\nsecas", nota.findViewById<EditText>(R.id.Texto).text.toString())
            nota.save("nuevo")
            assertEquals("nuevo", File(notes, "$name.txt").readText())
        }
    }

    @Test
    fun animalNoteIsTitledWithTheRpAndNeverOverwritten() {
        val first = open("Ficha", "1234")
        assertEquals("1234", first.title())
        first.save("a")
        // A second save for the same RP goes to "1234(1).txt" and leaves the first file as it was.
        open("Ficha", "1234").save("b")
        assertEquals("a", File(notes, "1234.txt").readText())
        assertEquals("b", File(notes, "1234(1).txt").readText())
    }

    @Test
    fun unknownScreenIsRefused() {
        val nota = open("Tacto")
        assertEquals("Ha llegado aquí por error", ShadowToast.getTextOfLatestToast())
        // A refused screen leaves the title empty.
        assertEquals("", nota.title())
    }
}
