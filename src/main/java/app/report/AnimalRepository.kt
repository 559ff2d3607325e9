/*
 * Reads a CattleDbHelper database for the report screens and returns plain lists and maps. It
 * builds the animals flagged with AtenderTacto = 1, marking in green those with a modified record,
 * and one animal's detail fields. It also builds the selectable event types, participants and
 * treatments, each as a display list paired with a lookup map. Every loader catches IOException
 * only to print it, so a failure returns whatever was collected so far. Most loaders use a helper
 * that is already open, while loadAnimalDetails opens its own; textAfterPipe cleans MotivoTacto in
 * both animal loaders.
 */
package app.report

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.ArrayMap
import app.event.SessionData
import app.sync2.DateParser
import cattle.records.CattleDbHelper
import com.ixbetra.drawer.DrawerActivity
import java.io.IOException
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.ArrayList
import java.util.HashMap

/**
 * Holds no state; every method works only from its arguments.
 */
class AnimalRepository {

    /**
     * Returns one SessionData per RP among animals with AtenderTacto = 1. The left join gives one
     * row per matching Fichas entry, or one row with null Fichas columns when there is none, so
     * repeated RPs are collapsed in uniqueItems.
     */
    fun listPendingAnimals(db: CattleDbHelper): ArrayList<SessionData> {
        val sessionData: MutableList<SessionData> = ArrayList()
        val uniqueItems = ArrayMap<String, SessionData>()

        try {
            // DISTINCT spans all four selected columns, so the same RP still repeats whenever its
            // Fichas rows differ in Modificado or TipoEvento.
            val cursor = db.rawQuery("Select DISTINCT Animales.RP, Animales.MotivoTacto, Fichas.Modificado, Fichas.TipoEvento FROM Animales left join Fichas on Fichas.RP = Animales.RP where Animales.AtenderTacto = 1")
            val rpIndex = cursor.getColumnIndexOrThrow("RP")
            val modificadoIndex = cursor.getColumnIndexOrThrow("Modificado")
            val tipoEventoIndex = cursor.getColumnIndexOrThrow("TipoEvento")
            val motivoTactoIndex = cursor.getColumnIndexOrThrow("MotivoTacto")
            while (cursor.moveToNext()) {
                val actualRP = cursor.getString(rpIndex)
                val modificado = cursor.getString(modificadoIndex)
                val tipoEvento = cursor.getString(tipoEventoIndex)
                var hasRecord = false // Check if it has been completed but not synced
                var recordColor = ""
                // A row counts as a record only when Modificado is "1" and TipoEvento is present
                // and not "0"; for example, Modificado "1" with TipoEvento "0" stays unmarked with
                // an empty color.
                if (modificado != null && modificado == "1") {
                    if (tipoEvento != null && tipoEvento != "0") {
                        hasRecord = true
                        recordColor = "008000" //Paint green label
                    }
                }
                val motivoTacto = textAfterPipe(cursor.getString(motivoTactoIndex))
                //This loop removes duplicated row´s for RP´s adding the one that has a record
                if (uniqueItems.containsKey(actualRP)) {
                    val existingItem = uniqueItems[actualRP]
                    //Replace actualRP if actualRow has a record and existing doesn't
                    if (!existingItem!!.modified && hasRecord) {
                        uniqueItems.remove(actualRP)
                        val newItem =
                            SessionData(
                                cursor.getString(cursor.getColumnIndexOrThrow("RP")),
                                motivoTacto, hasRecord, recordColor
                            )
                        uniqueItems[actualRP] = newItem
                    }
                } else {
                    val newItem =
                        SessionData(
                            cursor.getString(cursor.getColumnIndexOrThrow("RP")),
                            motivoTacto, hasRecord, recordColor
                        )
                    uniqueItems[actualRP] = newItem
                }
            }
            cursor.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Values come out in ArrayMap iteration order, which follows the keys' hash order rather
        // than the query's row order.
        sessionData.addAll(uniqueItems.values)
        // The cast holds because sessionData was created as an ArrayList.
        return sessionData as ArrayList<SessionData>
    }

    /**
     * Returns SQEvento rows as display strings "NroEv - Descripcion" plus a map from NroEv to
     * TipoEv, both in cursor order; a repeated NroEv adds a second list entry, but the map keeps
     * the later type.
     */
    fun loadEventTypes(db: CattleDbHelper): Pair<ArrayList<String>, HashMap<String, String>> {
        val eventsList = ArrayList<String>()
        val eventsMap = HashMap<String, String>()

        try {
            val cursor: Cursor = db.query( "SQEvento",null, null,null,null, null, null)
            // One ContentValues is reused for every row, and each put overwrites the previous
            // row's key, so the values read back below belong to the current row.
            val entry = ContentValues()
            // The match is an exact string comparison, and a skipped row is left out of both the
            // list and the map.
            val avoidedTipoEvent = arrayOf("0", "3", "12", "13", "16", "17", "19", "24") // Event types left out of the list

            while (cursor.moveToNext()) {
                val tipo = cursor.getString(cursor.getColumnIndexOrThrow("TipoEv"))

                if (!avoidedTipoEvent.contains(tipo)) {
                    entry.put("tipo", tipo)
                    entry.put("numero", cursor.getString(cursor.getColumnIndexOrThrow("NroEv")));
                    entry.put("nombre", cursor.getString(cursor.getColumnIndexOrThrow("Descripcion")));

                    eventsList.add(entry.getAsString("numero") + " - " + entry.getAsString("nombre"))

                    val numero: String = entry.getAsString("numero");
                    val tipoEv: String = entry.getAsString("tipo");
                    eventsMap[numero] = tipoEv
                }
            }
            cursor.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return Pair(eventsList, eventsMap)
    }

    /**
     * Opens its own helper on tamboRoute and returns the ten Animales columns for rp, plus the
     * derived keys "days" and "milkingOrDry". The map stays empty when the database check fails or
     * no row has that RP; only the first matching row is read.
     */
    fun loadAnimalDetails(context: Context, tamboRoute: String, rp: String): HashMap<String, String> {
        val detailsDB = CattleDbHelper(context, tamboRoute, null, DrawerActivity.dbVersion)
        var milkingOrDry = ""
        var days = ""
        val infoMap = HashMap<String, String>()

        try {
            if (detailsDB.checkDatabase()) {
                detailsDB.openDatabase()

                val detail = arrayOf(
                    "Estado",
                    "Nombre",
                    "MotivoTacto",
                    "FeInicioLactancia",
                    "FeUltServicio",
                    "CantServicios",
                    "NroLactancia",
                    "FeSecado",
                    "LeUltCL",
                    "LoteActual"
                )
                // Single quotes in rp are doubled so the value stays one SQL string literal; for
                // example, A'1 becomes 'A''1'.
                val cursor: Cursor = detailsDB.query("Animales", detail, "RP='${rp.replace("'", "''")}'", null,null, null, null)
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    for (i in detail.indices) {
                        val column: String = detail[i]
                        val chosenFieldResult: String? =
                            cursor.getString(cursor.getColumnIndexOrThrow(column))
                        // A null column value is stored as "", as an empty one is.
                        infoMap[column] = chosenFieldResult ?: ""
                    }
                    //Validate... If a cow is in "Ordeñe" or "Seca"
                    val lactationStart: String =
                        cursor.getString(cursor.getColumnIndexOrThrow("FeInicioLactancia")) ?: ""
                    // Both derived keys stay empty strings when FeInicioLactancia is missing.
                    // Otherwise days is the whole number of days from the parsed start date to
                    // today, so a start ten days ago gives "10" and a future date gives a negative
                    // count. A non-empty FeSecado gives "Seca", otherwise "Ordeñe".
                    if (lactationStart != "") {
                        val inicioLactancia = DateParser.parseDate(lactationStart)
                        val fechaActual = LocalDate.now()
                        days = ChronoUnit.DAYS.between(inicioLactancia, fechaActual)
                            .toInt().toString()
                        if (infoMap["FeSecado"] != "") {
                            milkingOrDry = "Seca"
                        } else {
                            milkingOrDry = "Ordeñe"
                        }
                    }
                    infoMap["days"] = days
                    infoMap["milkingOrDry"] = milkingOrDry
                    // MotivoTacto is overwritten after the raw copy loop, so callers get the
                    // textAfterPipe form, not the stored value.
                    infoMap["MotivoTacto"] = textAfterPipe(infoMap["MotivoTacto"])
                }
                cursor.close()
                detailsDB.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return infoMap
    }

    /**
     * Lists each SQPartic Descripcion in cursor order and maps it to its NroPart; two rows with
     * the same description both appear in the list, while the map keeps the later number.
     */
    fun loadParticipants(db: CattleDbHelper): Pair<ArrayList<String>, HashMap<String, String>> {
        val participantsList = ArrayList<String>()
        val participantsMap = HashMap<String, String>()

        try {
            val cursor = db.query("SQPartic", null, null, null, null, null, null)
            while (cursor.moveToNext()) {
                participantsList.add(cursor.getString(cursor.getColumnIndexOrThrow("Descripcion")))
                val dataPartic: String = cursor.getString(cursor.getColumnIndexOrThrow("Descripcion"))
                val nroPartic: String = cursor.getString(cursor.getColumnIndexOrThrow("NroPart"))
                participantsMap[dataPartic] = nroPartic
            }
            cursor.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return Pair(participantsList, participantsMap)
    }

    /**
     * Same shape as loadParticipants but over SQTratam, mapping Descripcion to NroTrat; duplicate
     * descriptions likewise keep the later number in the map.
     */
    fun loadTreatments(db: CattleDbHelper): Pair<ArrayList<String>, HashMap<String, String>> {
        val treatmentsList = ArrayList<String>()
        val treatMap = HashMap<String, String>()

        try {
            val cursor = db.query("SQTratam", null, null, null, null, null, null)
            while (cursor.moveToNext()) {
                treatmentsList.add(cursor.getString(cursor.getColumnIndexOrThrow("Descripcion")))
                val descripcion: String = cursor.getString(cursor.getColumnIndexOrThrow("Descripcion"))
                val numero: String = cursor.getString(cursor.getColumnIndexOrThrow("NroTrat"))
                treatMap[descripcion] = numero
            }
            cursor.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return Pair(treatmentsList, treatMap)
    }

    /**
     * Null, empty or pipe-less input gives an empty string; any other value loses only its first
     * character, so "|abc" becomes "abc".
     */
    fun textAfterPipe(s: String?): String {
        return if (s != null && s.isNotEmpty() && s.contains('|')) {
            s.substring(1)
        } else ""
    }
}
