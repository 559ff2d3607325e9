package app.sync2

/**
 * How a tambo offered by the sync server is matched to a local database file. Names are
 * "<label>_<id>.dat": the text after the last "_" names the tambo (the part an upload keeps), and
 * the whole name is the copy the server holds.
 */
object SyncRules {
    /** The update belongs to the client of the local database (its Tambos.idCliente). */
    fun isClientMatch(client: String, idCliente: String): Boolean = client.trim() == idCliente.trim()

    /** The update and the local file are the same tambo. */
    fun isTamboMatch(updateTambo: String, fileName: String): Boolean =
        updateTambo.substringAfterLast("_") == fileName.substringAfterLast("_")

    /** The update is the copy stored under this file's exact name, so it replaces that file. */
    fun isNameMatch(updateTambo: String, fileName: String): Boolean = updateTambo == fileName
}
