/*
 * Builds the history list of Fichas rows whose Modificado is 1, turning stored codes into display
 * text. loadUnsyncedRecords opens one CattleDbHelper and reads each row's identifiers and its 27
 * Dato columns. It then calls the private helpers on that same open helper to resolve the event
 * color and description, the treatment and participant text and, for type 2, the bull nickname.
 * Each helper runs its own small query per row, and the database is closed once every row has
 * become a HistoryItem.
 */
package app.report

import android.app.Activity
import app.event.HistoryItem
import cattle.records.CattleDbHelper
import com.ixbetra.drawer.DrawerActivity
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.ArrayList

class EventRepository {

    /**
     * Event type "0" gets a fixed black color and description without any query. Any other type
     * joins SQEvento to SQTEvent on the type and reads the first row for nroEvento; with no match,
     * both values are null.
     */
    private fun loadEventColorAndDescription(
        db: CattleDbHelper,
        tipoEvento: String,
        nroEvento: String,
    ): Pair<String?, String?> {
        var color: String?
        var description: String?
        if (tipoEvento != "0") {
            val cursor = db.rawQuery("SELECT SQEvento.NroEv, SQEvento.TipoEv, SQEvento.Descripcion, SQTEvent.color FROM SQEvento inner join SQTEvent on TipoEv = Tipo where SQEvento.NroEv= '${nroEvento.replace("'", "''")}'")
            cursor.use {
                if (cursor != null && cursor.moveToFirst()) {
                    color = cursor.getString(cursor.getColumnIndexOrThrow("Color"))
                    description = cursor.getString(cursor.getColumnIndexOrThrow("Descripcion"))
                } else {
                    color = null
                    description = null
                }
            }
        } else {
            color = "000000"
            description = "Control Lechero"
        }
        return Pair(color, description)
    }

    /**
     * Descripcion is read as raw bytes and decoded as UTF-8; with several matching rows the last
     * one wins, and no match returns null.
     */
    private fun readParticipantDescription(db: CattleDbHelper, nroPart: String): String? {
        var result: String? = null
        db.query("SQPartic", null, "NroPart='${nroPart.replace("'", "''")}'", null, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val blob =
                    cursor.getBlob(cursor.getColumnIndexOrThrow("Descripcion"))
                result = String(blob, StandardCharsets.UTF_8)
            }
        }
        return result
    }

    /**
     * Returns the Apodo of the last SQToros row for this code, or null when none matches; an empty
     * Apodo is returned as is and left to the caller.
     */
    private fun readBullNickname(db: CattleDbHelper, toro: String): String? {
        var nickname: String? = null
        db.query("SQToros", null, "Toro='${toro.replace("'", "''")}'", null, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                nickname = cursor.getString(cursor.getColumnIndexOrThrow("Apodo"))
            }
        }
        return nickname
    }

    /**
     * Mirrors readParticipantDescription over SQTratam, keyed by NroTrat.
     */
    private fun readTreatmentDescription(db: CattleDbHelper, nroTrat: String): String? {
        var result: String? = null
        db.query("SQTratam", null, "NroTrat='${nroTrat.replace("'", "''")}'", null, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val blob =
                    cursor.getBlob(cursor.getColumnIndexOrThrow("Descripcion"))
                result = String(blob, StandardCharsets.UTF_8)
            }
        }
        return result
    }

    /**
     * Returns an empty list when the database check or opening fails, before any cursor exists.
     */
    fun loadUnsyncedRecords(activity: Activity, tamboRoute: String): ArrayList<HistoryItem> {
        val historyItems = ArrayList<HistoryItem>()
        val db = CattleDbHelper(activity, tamboRoute, null, DrawerActivity.dbVersion)

        val cursor = try {
            if (!db.checkDatabase()) return historyItems
            db.openDatabase()
            db.query("Fichas", null, "Modificado=1", null, null, null, null)
        } catch (e: IOException) {
            e.printStackTrace()
            return historyItems
        }

        try {
            cursor?.use { c ->
                val rpIndex = c.getColumnIndexOrThrow("RP")
                val fechaIndex = c.getColumnIndexOrThrow("Fecha")
                val tipoEventoIndex = c.getColumnIndexOrThrow("TipoEvento")
                val nroEventoIndex = c.getColumnIndexOrThrow("NroEvento")
                val idTratIndex = c.getColumnIndexOrThrow("idTrat")
                val idParticIndex = c.getColumnIndexOrThrow("idpart")
                while (c.moveToNext()) {
                    // Rows of type 0, 12 or 19 have no treatment or participant text.
                    var treatDescription: String? = null
                    var participantDescription: String? = null
                    val rp = c.getString(rpIndex)
                    val fecha = c.getString(fechaIndex)
                    val tipoEvento = c.getString(tipoEventoIndex)
                    val nroEvento = c.getString(nroEventoIndex)
                    val idTrat = c.getString(idTratIndex)
                    val idPart = c.getString(idParticIndex)
                    // Dato1 to Dato27 land at indexes 0 to 26, so datos[0] holds Dato1.
                    val datos = arrayOfNulls<String>(27)
                    for (j in 0..26) {
                        datos[j] =
                            c.getString(c.getColumnIndexOrThrow("Dato" + (j + 1)))
                    }

                    // Looked up for every row, including types 0, 12 and 19.
                    val (color, description) = loadEventColorAndDescription(db, tipoEvento, nroEvento)

                    if (tipoEvento != "0" && tipoEvento != "12" && tipoEvento != "19") {
                        // An id that is null, empty or "0" means none and gives "" rather than
                        // null, while a real id whose row is missing gives null.
                        if (idTrat != null && idTrat != "" && idTrat != "0") {
                            treatDescription = readTreatmentDescription(db, idTrat)
                        } else {
                            treatDescription = ""
                        }
                        if (idPart != null && idPart != "" && idPart != "0") {
                            participantDescription = readParticipantDescription(db, idPart)
                        } else {
                            participantDescription = ""
                        }
                    }
                    // For type 2, Dato1 holds the bull code; it is swapped for the nickname when
                    // one exists (not null or empty), otherwise kept as is.
                    if (tipoEvento == "2" && datos[0] != null && datos[0] != "") {
                        val nickname = readBullNickname(db, datos[0]!!)
                        datos[0] = nickname?.ifEmpty { null } ?: datos[0]
                    }
                    // A missing event description becomes "", while color is passed on as is and
                    // may be null.
                    historyItems.add(HistoryItem(rp,fecha,tipoEvento,nroEvento,idTrat,treatDescription,idPart,participantDescription,datos,description ?: "",color,))
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Closed only after the cursor loop, since every lookup helper above queries this same
        // helper.
        db.close()
        return historyItems
    }
}
