package cattle.records

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import java.io.File
import java.io.IOException

/**
 * Opens a tambo database: the SQLite file that the app downloads, at the absolute path given as
 * name. The file comes with its schema, so this helper never creates a file or a table and never
 * alters one; a corrupt file is reported, never deleted.
 */
class CattleDbHelper(
    context: Context?,
    private val path: String?,
    private val factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, path, factory, version) {

    /**
     * The one connection that query and rawQuery share. getWritableDatabase replaces it once it is
     * closed.
     */
    private var database: SQLiteDatabase? = null

    /**
     * Never reached through this class, because getWritableDatabase and getReadableDatabase are
     * overridden and do not go through SQLiteOpenHelper.
     */
    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * The empty DatabaseErrorHandler replaces the default one, which deletes the file on
     * corruption.
     */
    private fun open(flags: Int): SQLiteDatabase =
        SQLiteDatabase.openDatabase(path ?: "", factory, flags) { }

    /** True when the file is there and opens as a database. */
    fun checkDatabase(): Boolean {
        // A missing path or file answers false without an open attempt.
        if (path == null || !File(path).isFile) return false
        return try {
            // Opened read-only and closed at once. Any SQLiteException means the file is not a
            // usable database.
            open(SQLiteDatabase.OPEN_READONLY).use { it.version }
            true
        } catch (e: SQLiteException) {
            false
        }
    }

    /** Opens the file for reading and writing; query and rawQuery then use it. */
    @Throws(IOException::class)
    fun openDatabase() {
        try {
            writableDatabase
        } catch (e: SQLiteException) {
            // Wrapped so that callers handle a single IOException.
            throw IOException("Cannot open the tambo database $path", e)
        }
    }

    /**
     * Reuses the open connection; a closed one is reopened read-write.
     */
    override fun getWritableDatabase(): SQLiteDatabase =
        database?.takeIf { it.isOpen } ?: open(SQLiteDatabase.OPEN_READWRITE).also { database = it }

    /**
     * Readers get the same read-write connection.
     */
    override fun getReadableDatabase(): SQLiteDatabase = writableDatabase

    fun query(
        table: String,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String?,
        having: String?,
        orderBy: String?
    ): Cursor = writableDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)

    fun rawQuery(sql: String): Cursor = writableDatabase.rawQuery(sql, null)

    @Synchronized
    override fun close() {
        database?.close()
        // Cleared so that the next query opens a new connection.
        database = null
        super.close()
    }
}
