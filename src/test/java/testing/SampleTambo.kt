package testing

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.core.content.FileProvider
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Builds a tambo database file (*.dat) in the app's filesDir from the sample SQL that the cloud
 * stand-in serves (stubs/sample-tambo.sql), for tests that need a selected tambo.
 */
object SampleTambo {
    /**
     * This is a relative path, resolved against the working directory of the test run.
     */
    val sql: File = File("stubs/sample-tambo.sql")

    /** Writes filesDir/[name] afresh from the sample SQL and returns the file. */
    fun install(context: Context, name: String = "sample.dat"): File {
        val file = File(context.filesDir, name)
        file.parentFile?.mkdirs()
        // Deleted first, so each install starts from the SQL and not from an earlier test's
        // changes.
        file.delete()
        // FileProvider caches each authority's roots statically, and Robolectric gives every test
        // its own files dirs: a cache from an earlier test would refuse this test's files.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            sql.readText().split(Regex(";[ \\t]*\\r?\\n")).filter { it.isNotBlank() }.forEach { db.execSQL(it) }
        }
        return file
    }

    /** The date [days] from today as the sample stores it (dd/MM/yyyy); negative is past. */
    fun date(days: Long): String = LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
}
