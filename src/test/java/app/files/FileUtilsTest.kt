/*
 * Writes bytes to a temporary file and reads them back both as bytes and as text. The ñ checks
 * that readText decodes the same UTF-8 bytes that toByteArray produced.
 */
package app.files

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class FileUtilsTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun writesThenReadsBytesAndText() {
        val file = folder.newFile("nota.txt")
        val bytes = "Vaca preñada\n".toByteArray()
        FileUtils.writeBytes(file, bytes)
        assertArrayEquals(bytes, FileUtils.readBytes(file))
        assertEquals("Vaca preñada\n", FileUtils.readText(file))
    }
}
