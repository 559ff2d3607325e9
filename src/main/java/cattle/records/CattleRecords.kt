/*
 * Reads and updates rows of a per-user SQLite database reached through CattleDbHelper, whose file
 * name comes from userState.dbName. Each public method builds its own helper and checks
 * checkDatabase(); when that is false, nothing is read and the method's default comes back.
 * Otherwise the method opens the database, runs its query and copies columns into fixed-size
 * String arrays, picker lists with lookup maps, or single values. loadAnimal also turns stored day
 * counts into current ones through DateParser, using the Tambos FechaGenera date and the last
 * TipoEvento '2' date in Fichas. Every public method catches IOException and prints it, so callers
 * then receive partly filled arrays, defaults or nulls rather than that exception.
 */
package cattle.records

import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.sync2.DatabaseConfig
import app.sync2.DateParser
import com.ixbetra.UserState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.time.LocalDate

object CattleRecords {

    /**
     * Returns the 30-slot field array for the animal with this RP, paired with its Estado column.
     * Slot positions follow the reads below, from 0 Nombre to 29 CodElectronico, so callers index
     * by position and any reordering here must be matched there. When the database is missing or
     * no row matches, the result is all nulls and "".
     */
    fun loadAnimal(
        activity: Activity,
        userState: UserState,
        rp: String
    ): Pair<Array<String?>, String?> {
        // Stays "" unless a row is read; with several rows for the same RP, the last one's Estado
        // wins.
        var estado: String = ""

        // Indexes 0 to 29. Slot 29 stays null when the Animales table has no CodElectronico
        // column.
        val baseDatosCampoBruto = arrayOfNulls<String>(30)

        try {
            val cattleDbHelper =
                CattleDbHelper(activity, userState.dbName, null, DatabaseConfig.DB_VERSION)
            // When checkDatabase() is false, none of the reads run and the all-null array is
            // returned with "".
            val loaded = cattleDbHelper.checkDatabase()
            if (loaded) {
                cattleDbHelper.openDatabase()
                val cursor = cattleDbHelper.query(
                    "Animales",
                    null,
                    "RP=?",
                    arrayOf(rp),
                    null,
                    null,
                    null
                )

                // Every matching row overwrites the same slots, so with duplicate RPs the caller
                // sees the last row read; setHba is called once per row with that row's idTambo.
                while (cursor.moveToNext()) {
                    userState.setHba(cursor.getString(cursor.getColumnIndexOrThrow("idTambo")))
                    baseDatosCampoBruto[0] =
                        cursor.getString(cursor.getColumnIndexOrThrow("Nombre"))
                    baseDatosCampoBruto[1] =
                        cursor.getString(cursor.getColumnIndexOrThrow("FeNacimiento"))
                    baseDatosCampoBruto[2] =
                        cursor.getString(cursor.getColumnIndexOrThrow("Edad"))
                    baseDatosCampoBruto[3] = cursor.getString(cursor.getColumnIndexOrThrow("Raza"))
                    // Slot 4 joins TipoReg, NroReg and CatRC with single spaces, for example "A
                    // 123 X", and is "" when TipoReg is null. A null NroReg or CatRC is
                    // concatenated as the text "null".
                    if (cursor.getString(cursor.getColumnIndexOrThrow("TipoReg")) != null) {
                        baseDatosCampoBruto[4] =
                            cursor.getString(cursor.getColumnIndexOrThrow("TipoReg")) + " " + cursor.getString(
                                cursor.getColumnIndexOrThrow("NroReg")
                            ) + " " + cursor.getString(cursor.getColumnIndexOrThrow("CatRC"))
                    } else {
                        baseDatosCampoBruto[4] = ""
                    }
                    baseDatosCampoBruto[5] =
                        cursor.getString(cursor.getColumnIndexOrThrow("RPMadre"))
                    baseDatosCampoBruto[6] =
                        cursor.getString(cursor.getColumnIndexOrThrow("HBAPadre"))
                    baseDatosCampoBruto[7] =
                        cursor.getString(cursor.getColumnIndexOrThrow("RPAbuela"))
                    baseDatosCampoBruto[8] =
                        cursor.getString(cursor.getColumnIndexOrThrow("FeIngresoTambo"))
                    baseDatosCampoBruto[9] =
                        cursor.getString(cursor.getColumnIndexOrThrow("NroLactancia"))
                    baseDatosCampoBruto[10] =
                        cursor.getString(cursor.getColumnIndexOrThrow("FeInicioLactancia"))
                    baseDatosCampoBruto[11] =
                        cursor.getString(cursor.getColumnIndexOrThrow("DiasAlParto"))
                    baseDatosCampoBruto[12] =
                        cursor.getString(cursor.getColumnIndexOrThrow("DiasPreniez"))
                    baseDatosCampoBruto[13] =
                        cursor.getString(cursor.getColumnIndexOrThrow("ProxParto"))
                    baseDatosCampoBruto[14] =
                        cursor.getString(cursor.getColumnIndexOrThrow("CantServicios"))
                    baseDatosCampoBruto[15] =
                        cursor.getString(cursor.getColumnIndexOrThrow("NoRetorno"))
                    baseDatosCampoBruto[16] =
                        cursor.getString(cursor.getColumnIndexOrThrow("FeSecado"))
                    baseDatosCampoBruto[17] =
                        cursor.getString(cursor.getColumnIndexOrThrow("DiasSeca"))
                    baseDatosCampoBruto[18] =
                        cursor.getString(cursor.getColumnIndexOrThrow("IPC"))
                    baseDatosCampoBruto[19] =
                        cursor.getString(cursor.getColumnIndexOrThrow("IPP"))
                    baseDatosCampoBruto[20] =
                        cursor.getString(cursor.getColumnIndexOrThrow("LoteActual"))
                    baseDatosCampoBruto[21] =
                        cursor.getString(cursor.getColumnIndexOrThrow("LoteAnt"))
                    baseDatosCampoBruto[22] =
                        cursor.getString(cursor.getColumnIndexOrThrow("MejorProd305Le"))
                    baseDatosCampoBruto[23] =
                        cursor.getString(cursor.getColumnIndexOrThrow("MejorProd305Nro"))
                    baseDatosCampoBruto[24] =
                        cursor.getString(cursor.getColumnIndexOrThrow("FeUltPeso"))
                    baseDatosCampoBruto[25] =
                        cursor.getString(cursor.getColumnIndexOrThrow("UltPeso"))
                    baseDatosCampoBruto[26] =
                        cursor.getString(cursor.getColumnIndexOrThrow("FeCalificacion"))
                    baseDatosCampoBruto[27] =
                        cursor.getString(cursor.getColumnIndexOrThrow("PuntajeCalificacion"))
                    baseDatosCampoBruto[28] =
                        cursor.getString(cursor.getColumnIndexOrThrow("CaravanaSenasa"))

                    // getColumnIndex gives -1 for an absent column, so a table without
                    // CodElectronico skips this read instead of reaching getColumnIndexOrThrow,
                    // which would throw IllegalArgumentException.
                    if (cursor.getColumnIndex("CodElectronico") != -1) {
                        baseDatosCampoBruto[29] =
                            cursor.getString(cursor.getColumnIndexOrThrow("CodElectronico"))
                        // aca asigna el codigo electronico
                    }
                    estado = (cursor.getString(cursor.getColumnIndexOrThrow("Estado")))
                }
                cursor.close()

                // Looks up the sire by the HBAPadre value in slot 6. If slot 6 is null, toString()
                // binds the text "null" as the argument.
                val cursorJoin = cattleDbHelper.query(
                    "SQToros",
                    null,
                    "Toro=?",
                    arrayOf(baseDatosCampoBruto[6].toString()),
                    null,
                    null,
                    null
                )
                if (cursorJoin != null) {
                    var nickname = ""
                    // The Apodo of the last matching SQToros row is kept.
                    while (cursorJoin.moveToNext()) {
                        nickname =
                            cursorJoin.getString(cursorJoin.getColumnIndexOrThrow("Apodo"))
                    }
                    // Slot 6 is replaced only by a non-empty nickname, so a sire without one keeps
                    // its HBAPadre number.
                    if (nickname != "") {
                        baseDatosCampoBruto[6] = nickname
                    }
                }

                // The whole Tambos table is read only to obtain FechaGenera, the reference date
                // for every day count below.
                val cursorTambo = cattleDbHelper.query(
                    "Tambos",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )

                var strFechaGenera = ""
                if (cursorTambo != null) {
                    while (cursorTambo.moveToNext()) {
                        strFechaGenera = cursorTambo.getString(cursorTambo.getColumnIndexOrThrow("FechaGenera"))
                    }
                }

                // strFechaGenera holds the FechaGenera of the last Tambos row read, or "" when the
                // table is empty. DateParser.parseDate receives that empty string in the second case.
                val fechaGenera: LocalDate = DateParser.parseDate(strFechaGenera)

                // Fichas rows of event type '2' for this RP; only the Fecha column is requested.
                // The query has no ORDER BY, so the row reached by moveToLast is the last in the
                // order SQLite returns.
                val cursorParto = cattleDbHelper.query(
                    "Fichas",
                    arrayOf("Fecha"),
                    "RP=? and TipoEvento='2'",
                    arrayOf(rp),
                    null,
                    null,
                    null
                )

                // Placeholder date, ten years before today, for an RP with no type '2' event. The
                // NoRetorno step tests for this same value to tell that case apart.
                var fechaParto = LocalDate.now().minusYears(10)
                if (cursorParto != null && cursorParto.count > 0) {
                    cursorParto.moveToLast()
                    val strFechaParto =
                        cursorParto.getString(cursorParto.getColumnIndexOrThrow("Fecha"))
                    fechaParto = DateParser.parseDate(strFechaParto)
                }

                // Edad from the row is recomputed from FeNacimiento when there is one; with no row
                // or no birth date the slot keeps what the row gave.
                if (baseDatosCampoBruto[1] != null) {
                    // formatAge gets only the birth date text; fechaGenera is not passed, unlike
                    // the other DateParser calls.
                    baseDatosCampoBruto[2] = DateParser.formatAge(
                        baseDatosCampoBruto[1]!!
                    )
                }

                // A missing or non-numeric DiasAlParto or DiasPreniez counts as 0 here and is left
                // as it is, as is an RP with no row at all.
                if ((baseDatosCampoBruto[11]?.toIntOrNull() ?: 0) > 0) {
                    // Passes FeInicioLactancia from slot 10, the stored DiasAlParto text and
                    // fechaGenera. Precondition: slot 10 must be non-null whenever slot 11 is
                    // above 0, because the !! throws otherwise. Example: DiasAlParto "45"
                    // qualifies, while "0", "abc" or null leave slot 11 as read.
                    baseDatosCampoBruto[11] = DateParser.calculateLactationDays(
                        baseDatosCampoBruto[10]!!,
                        baseDatosCampoBruto[11].toString(),
                        fechaGenera
                    ).toString()
                }

                if ((baseDatosCampoBruto[12]?.toIntOrNull() ?: 0) > 0) {
                    // Unlike the lactation step, this count starts from fechaParto taken from
                    // Fichas, which is still the ten-year placeholder when no type '2' event was
                    // found.
                    baseDatosCampoBruto[12] = DateParser.calculatePregnancyDays(
                        fechaParto,
                        baseDatosCampoBruto[12].toString(),
                        fechaGenera
                    ).toString()
                }

                // NoRetorno is recalculated only when it is null or not 0 and a real type '2' date
                // was found. Examples: "5" with an event found is recalculated; "0" becomes "0";
                // any value with no event becomes "0". toInt() throws NumberFormatException for
                // non-numeric text, and the IOException handler does not catch it.
                if ((baseDatosCampoBruto[15] == null || baseDatosCampoBruto[15]!!.toInt() != 0) && fechaParto != LocalDate.now()
                        .minusYears(10)
                ) {
                    // A null NoRetorno has no stored count to fall back on; 0 stands in for it.
                    baseDatosCampoBruto[15] = DateParser.calculateServiceDays(
                        fechaParto,
                        baseDatosCampoBruto[15] ?: "0",
                        fechaGenera
                    ).toString()
                } else {
                    baseDatosCampoBruto[15] = "0"
                }

                // A null or empty FeSecado (never dried) leaves DiasSeca as it is.
                if (!baseDatosCampoBruto[16].isNullOrEmpty()) {
                    // Passes FeSecado and the stored DiasSeca with fechaGenera. toString() turns a
                    // null DiasSeca into the text "null" before the call.
                    baseDatosCampoBruto[17] = DateParser.calculateDryDays(
                        baseDatosCampoBruto[16]!!,
                        baseDatosCampoBruto[17].toString(),
                        fechaGenera
                    ).toString()
                }
                // The three later cursors and the helper are closed only after all recalculations;
                // the Animales cursor was already closed after its loop.
                cursorJoin!!.close()
                cursorTambo!!.close()
                cursorParto!!.close()
                cattleDbHelper.close()
            }
        } catch (e: IOException) {
            // Only IOException is caught. Other exceptions, such as IllegalArgumentException from
            // getColumnIndexOrThrow, reach the caller.
            e.printStackTrace()
        }

        // After a caught IOException, whatever slots were already filled are returned as they
        // stand, together with the Estado read so far.
        return Pair(baseDatosCampoBruto, estado)

    }

    /**
     * Returns a 14-slot summary for the same RP. Slots 0 to 7 hold the same columns as in
     * loadAnimal; 8 to 13 hold Categoria, FeUltPeso, UltPeso, PuntajeCalificacion, CaravanaSenasa
     * and CodElectronico. No Tambos or Fichas reads or day recalculations happen; Edad is the only
     * value recomputed.
     */
    fun loadAnimalSummary(
        activity: Activity,
        userState: UserState,
        rp: String
    ): Array<String?> {
        val baseDatosCampoBruto = arrayOfNulls<String>(14)
        try {
            val cattleDbHelper = CattleDbHelper(activity, userState.dbName, null, DatabaseConfig.DB_VERSION)
            if (cattleDbHelper.checkDatabase()) {
                cattleDbHelper.openDatabase()
                val cursor = cattleDbHelper.query(
                    "Animales",
                    null,
                    "RP=?",
                    arrayOf(rp),
                    null,
                    null,
                    null
                )

                // As in loadAnimal, duplicate RPs leave the last row's values, and setHba is
                // called for each row.
                while (cursor.moveToNext()) {
                    userState.setHba(cursor.getString(cursor.getColumnIndexOrThrow("idTambo")))
                    baseDatosCampoBruto[0] =
                        cursor.getString(cursor.getColumnIndexOrThrow("Nombre"))
                    baseDatosCampoBruto[1] =
                        cursor.getString(cursor.getColumnIndexOrThrow("FeNacimiento"))
                    baseDatosCampoBruto[2] =
                        cursor.getString(cursor.getColumnIndexOrThrow("Edad"))
                    baseDatosCampoBruto[3] = cursor.getString(cursor.getColumnIndexOrThrow("Raza"))
                    // Unlike loadAnimal, slot 4 is joined even when TipoReg is null, which gives
                    // text such as "null 123 X".
                    baseDatosCampoBruto[4] =
                        cursor.getString(cursor.getColumnIndexOrThrow("TipoReg")) + " " + cursor.getString(
                            cursor.getColumnIndexOrThrow("NroReg")
                        ) + " " + cursor.getString(cursor.getColumnIndexOrThrow("CatRC"))
                    baseDatosCampoBruto[5] =
                        cursor.getString(cursor.getColumnIndexOrThrow("RPMadre"))
                    baseDatosCampoBruto[6] =
                        cursor.getString(cursor.getColumnIndexOrThrow("HBAPadre"))
                    baseDatosCampoBruto[7] =
                        cursor.getString(cursor.getColumnIndexOrThrow("RPAbuela"))
                    baseDatosCampoBruto[8] =
                        cursor.getString(cursor.getColumnIndexOrThrow("Categoria"))
                    baseDatosCampoBruto[9] =
                        cursor.getString(cursor.getColumnIndexOrThrow("FeUltPeso"))
                    baseDatosCampoBruto[10] =
                        cursor.getString(cursor.getColumnIndexOrThrow("UltPeso"))
                    baseDatosCampoBruto[11] =
                        cursor.getString(cursor.getColumnIndexOrThrow("PuntajeCalificacion"))
                    baseDatosCampoBruto[12] =
                        cursor.getString(cursor.getColumnIndexOrThrow("CaravanaSenasa"))
                    // The column check lets databases without CodElectronico load, leaving slot 13
                    // null.
                    if (cursor.getColumnIndex("CodElectronico") != -1) {
                        baseDatosCampoBruto[13] =
                            cursor.getString(cursor.getColumnIndexOrThrow("CodElectronico"))
                        // aca asigna el codigo electronico
                    }
                }
                cursor.close()

                // The sire nickname substitution works as in loadAnimal: the last non-empty Apodo
                // replaces the HBAPadre value in slot 6.
                val cursorJoin = cattleDbHelper.query(
                    "SQToros",
                    null,
                    "Toro=?",
                    arrayOf(baseDatosCampoBruto[6].toString()),
                    null,
                    null,
                    null
                )
                if (cursorJoin != null) {
                    var nickname = ""
                    while (cursorJoin.moveToNext()) {
                        nickname =
                            cursorJoin.getString(cursorJoin.getColumnIndexOrThrow("Apodo"))
                    }
                    if (nickname != "") {
                        baseDatosCampoBruto[6] = nickname
                    }
                }

                // Recomputed only from a FeNacimiento; an unknown RP or a row without one keeps
                // slot 2 as read.
                if (baseDatosCampoBruto[1] != null) {
                    baseDatosCampoBruto[2] = DateParser.formatAge(
                        baseDatosCampoBruto[1]!!
                    )
                }

                // The Animales cursor was closed after its loop; only the SQToros cursor and the
                // helper remain.
                cursorJoin!!.close()
                cattleDbHelper.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return baseDatosCampoBruto
    }

    /**
     * Returns Dato1 to Dato27 of the Fichas row matching RP, event type and date, in slots 0 to
     * 26. All slots stay null when nothing matches or the database is missing. Null arguments are
     * bound as the text "null" through toString().
     */
    fun loadRecordData(
        activity: Activity,
        userState: UserState,
        rp: String?,
        tipoEvento: String?,
        fecha: String?
    ): Array<String?> {

        val baseDatosCampo: Array<String?> = arrayOfNulls<String>(27)
        // The helper is built before the try, so anything its constructor throws is outside the
        // IOException handler.
        val cattleDbHelper =
            CattleDbHelper(activity, userState.dbName, null, DatabaseConfig.DB_VERSION)

        try {
            val loaded = cattleDbHelper.checkDatabase()
            if (loaded) {
                cattleDbHelper.openDatabase()

                val cursor = cattleDbHelper.query(
                    "Fichas",
                    null,
                    "RP=? and TipoEvento=? and Fecha=?",
                    arrayOf(rp.toString(), tipoEvento.toString(), fecha.toString()),
                    null,
                    null,
                    null
                )

                // Another row with the same RP, TipoEvento and Fecha overwrites all 27 slots, so
                // the last row read is returned.
                while (cursor.moveToNext()) {

                    baseDatosCampo[0] = cursor.getString(cursor.getColumnIndexOrThrow("Dato1"))
                    baseDatosCampo[1] = cursor.getString(cursor.getColumnIndexOrThrow("Dato2"))
                    baseDatosCampo[2] = cursor.getString(cursor.getColumnIndexOrThrow("Dato3"))
                    baseDatosCampo[3] = cursor.getString(cursor.getColumnIndexOrThrow("Dato4"))
                    baseDatosCampo[4] = cursor.getString(cursor.getColumnIndexOrThrow("Dato5"))
                    baseDatosCampo[5] = cursor.getString(cursor.getColumnIndexOrThrow("Dato6"))
                    baseDatosCampo[6] = cursor.getString(cursor.getColumnIndexOrThrow("Dato7"))
                    baseDatosCampo[7] = cursor.getString(cursor.getColumnIndexOrThrow("Dato8"))
                    baseDatosCampo[8] = cursor.getString(cursor.getColumnIndexOrThrow("Dato9"))
                    baseDatosCampo[9] = cursor.getString(cursor.getColumnIndexOrThrow("Dato10"))
                    baseDatosCampo[10] = cursor.getString(cursor.getColumnIndexOrThrow("Dato11"))
                    baseDatosCampo[11] = cursor.getString(cursor.getColumnIndexOrThrow("Dato12"))
                    baseDatosCampo[12] = cursor.getString(cursor.getColumnIndexOrThrow("Dato13"))
                    baseDatosCampo[13] = cursor.getString(cursor.getColumnIndexOrThrow("Dato14"))
                    baseDatosCampo[14] = cursor.getString(cursor.getColumnIndexOrThrow("Dato15"))
                    baseDatosCampo[15] = cursor.getString(cursor.getColumnIndexOrThrow("Dato16"))
                    baseDatosCampo[16] = cursor.getString(cursor.getColumnIndexOrThrow("Dato17"))
                    baseDatosCampo[17] = cursor.getString(cursor.getColumnIndexOrThrow("Dato18"))
                    baseDatosCampo[18] = cursor.getString(cursor.getColumnIndexOrThrow("Dato19"))
                    baseDatosCampo[19] = cursor.getString(cursor.getColumnIndexOrThrow("Dato20"))
                    baseDatosCampo[20] = cursor.getString(cursor.getColumnIndexOrThrow("Dato21"))
                    baseDatosCampo[21] = cursor.getString(cursor.getColumnIndexOrThrow("Dato22"))
                    baseDatosCampo[22] = cursor.getString(cursor.getColumnIndexOrThrow("Dato23"))
                    baseDatosCampo[23] = cursor.getString(cursor.getColumnIndexOrThrow("Dato24"))
                    baseDatosCampo[24] = cursor.getString(cursor.getColumnIndexOrThrow("Dato25"))
                    baseDatosCampo[25] = cursor.getString(cursor.getColumnIndexOrThrow("Dato26"))
                    baseDatosCampo[26] = cursor.getString(cursor.getColumnIndexOrThrow("Dato27"))

                }
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }

        return baseDatosCampo
    }

    /**
     * Builds the event picker: a list that starts with the prompt "Seleccione Evento", followed by
     * one "NroEv - Descripcion" entry per event, plus a map from NroEv to TipoEv for turning a
     * chosen entry back into its type. The inner join lists only events whose TipoEv has a
     * matching Tipo in SQTEvent.
     */
    fun loadEvents(
        activity: Activity,
        userState: UserState
    ): Pair<ArrayList<String>, HashMap<String, String>> {
        val eventsMap: HashMap<String, String> = HashMap()
        val eventsList: ArrayList<String> = ArrayList()
        try {
            val cattleDbHelper = CattleDbHelper(activity, userState.dbName, null, DatabaseConfig.DB_VERSION)
            val loaded = cattleDbHelper.checkDatabase()
            if (loaded) {
                cattleDbHelper.openDatabase()

                val query =
                    "SELECT SQEvento.NroEv, SQEvento.TipoEv, SQEvento.Descripcion, SQTEvent.color FROM SQEvento inner join SQTEvent on TipoEv = Tipo"
                val cursorEventos = cattleDbHelper.rawQuery(query)
                // One ContentValues is reused for every row. All three keys are put again on each
                // pass, so every entry is built only from the current row.
                val contentValuesEventos = ContentValues()

                // The prompt has no map entry, so looking up its number part finds nothing.
                eventsList.add("Seleccione Evento")
                while (cursorEventos.moveToNext()) {

                    // On the "Crias" screen, only event types accepted by isCriaEvent are listed;
                    // every other screen lists all joined rows. Both branches then build the same
                    // list entry and map entry.
                    if (userState.screen == "Crias") {
                        val tipoEvento =
                            cursorEventos.getString(cursorEventos.getColumnIndexOrThrow("TipoEv"))

                        if (!isCriaEvent(tipoEvento)) continue

                        contentValuesEventos.put(
                            "tipo",
                            cursorEventos.getString(cursorEventos.getColumnIndexOrThrow("TipoEv"))
                        )
                        contentValuesEventos.put(
                            "numero",
                            cursorEventos.getString(cursorEventos.getColumnIndexOrThrow("NroEv"))
                        )
                        contentValuesEventos.put(
                            "nombre",
                            cursorEventos.getString(cursorEventos.getColumnIndexOrThrow("Descripcion"))
                        )

                        // Example: NroEv "12" with Descripcion "Parto" gives the entry "12 -
                        // Parto"; the map key is the "12" before the separator.
                        eventsList.add(
                            (contentValuesEventos.getAsString("numero") + " - " + contentValuesEventos.getAsString(
                                "nombre"
                            ))
                        )

                        // A repeated NroEv keeps the later TipoEv in the map, while the list shows
                        // both entries.
                        eventsMap.put(
                            contentValuesEventos.getAsString("numero"),
                            contentValuesEventos.getAsString("tipo")
                        )

                    } else {
                        contentValuesEventos.put(
                            "tipo",
                            cursorEventos.getString(cursorEventos.getColumnIndexOrThrow("TipoEv"))
                        )
                        contentValuesEventos.put(
                            "numero",
                            cursorEventos.getString(cursorEventos.getColumnIndexOrThrow("NroEv"))
                        )
                        contentValuesEventos.put(
                            "nombre",
                            cursorEventos.getString(cursorEventos.getColumnIndexOrThrow("Descripcion"))
                        )

                        eventsList.add(
                            (contentValuesEventos.getAsString("numero") + " - " + contentValuesEventos.getAsString(
                                "nombre"
                            ))
                        )

                        eventsMap.put(
                            contentValuesEventos.getAsString("numero"),
                            contentValuesEventos.getAsString("tipo")
                        )
                    }
                }

                cursorEventos.close()
                cattleDbHelper.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return Pair(eventsList, eventsMap)
    }

    /**
     * Returns the participant picker, with the prompt "Seleccione Participante" first, and a map
     * from description text to NroPart. Defaults are an empty map and an empty list, or a list
     * holding only the prompt.
     */
    fun loadParticipants(
        activity: Activity,
        userState: UserState
    ): Pair<ArrayList<String>, HashMap<String, String>> {

        val cattleDbHelper: CattleDbHelper
        var cursorPart: Cursor?
        var value: String

        val participantList: ArrayList<String> = ArrayList()
        val participantMap: HashMap<String, String> = HashMap()

        try {
            cattleDbHelper = CattleDbHelper(activity, userState.dbName, null, DatabaseConfig.DB_VERSION)
            val loaded = cattleDbHelper.checkDatabase()
            if (loaded) {
                cattleDbHelper.openDatabase()

                cursorPart =
                    cattleDbHelper.query("SQPartic", null, null, null, null, null, null)
                participantList.add("Seleccione Participante")

                while (cursorPart.moveToNext()) {
                    // Descripcion is read as raw bytes with getBlob and decoded as UTF-8, rather
                    // than through getString.
                    value = (String(
                        cursorPart.getBlob(
                            cursorPart.getColumnIndexOrThrow(
                                "Descripcion"
                            )
                        ), Charsets.UTF_8
                    ))
                    participantList.add(value)

                    // The map is keyed by description, so two participants with the same text
                    // share one entry holding the later NroPart, while the list keeps both.
                    participantMap.put(
                        value,
                        cursorPart.getString(cursorPart.getColumnIndexOrThrow("NroPart"))
                    )
                }
                cursorPart.close()
                cattleDbHelper.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return Pair(participantList, participantMap)
    }

    /**
     * Returns the treatment picker, with the prompt "Seleccione Tratamiento" first, and a map from
     * description text to NroTrat. It follows the same pattern as loadParticipants, but reads
     * SQTratam.
     */
    fun loadTreatments(
        activity: Activity,
        userState: UserState
    ): Pair<ArrayList<String>, HashMap<String, String>> {

        // The helper is created outside the try, so only the database steps are covered by the
        // IOException handler.
        val cattleDbHelper = CattleDbHelper(activity, userState.dbName, null, DatabaseConfig.DB_VERSION)
        lateinit var cursorTrat: Cursor

        lateinit var value: String
        val treatmentList: ArrayList<String> = ArrayList()
        val treatmentMap: HashMap<String, String> = HashMap()

        try {
            val loaded = cattleDbHelper.checkDatabase()
            if (loaded) {
                cattleDbHelper.openDatabase()

                cursorTrat =
                    cattleDbHelper.query("SQTratam", null, null, null, null, null, null)
                treatmentList.add("Seleccione Tratamiento")
                while (cursorTrat.moveToNext()) {
                    // Descriptions are decoded from the blob bytes as UTF-8, as in
                    // loadParticipants.
                    value = (String(
                        cursorTrat.getBlob(cursorTrat.getColumnIndexOrThrow("Descripcion")),
                        StandardCharsets.UTF_8
                    ))
                    treatmentList.add(value)
                    // Duplicate descriptions collapse to one map key holding the later NroTrat,
                    // while the list shows both.
                    treatmentMap.put(
                        value,
                        cursorTrat.getString(cursorTrat.getColumnIndexOrThrow("NroTrat"))
                    )
                }
                cursorTrat.close()
                cattleDbHelper.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return Pair(treatmentList, treatmentMap)
    }

    /**
     * Returns NroLactancia for this RP as an Int. Missing database, unknown RP, a null or
     * non-numeric value, or a caught IOException all give 1. With several rows, the last row read
     * decides.
     */
    fun loadLactationNumber(activity: Activity, userState: UserState, rp: String): Int {
        val cattleDbHelper = CattleDbHelper(activity, userState.dbName, null, DatabaseConfig.DB_VERSION)

        try {

            var nroLactancia = 1

            val loaded = cattleDbHelper.checkDatabase()
            if (loaded) {

                cattleDbHelper.openDatabase()

                val cursorLactancia = cattleDbHelper.query(
                    "Animales",
                    arrayOf("NroLactancia"),
                    "RP=?",
                    arrayOf(rp),
                    null,
                    null,
                    null
                )

                if (cursorLactancia != null) {
                    while (cursorLactancia.moveToNext()) {
                        // A null or non-numeric NroLactancia gives the default of 1.
                        nroLactancia =
                            cursorLactancia.getString(cursorLactancia.getColumnIndexOrThrow("NroLactancia"))
                                ?.toIntOrNull() ?: 1
                    }
                    // The cursor is closed here, but the helper is left as it is.
                    cursorLactancia.close()
                }
            }

            return nroLactancia

        } catch (exception: IOException) {
            exception.printStackTrace()
        }

        return 1
    }

    /**
     * Returns the Apodo of the last SQToros row whose Toro equals bullNumber. It returns null when
     * none matches, the database is missing or an IOException is caught. A null bullNumber is
     * bound as the text "null".
     */
    fun loadBullNickname(
        activity: Activity,
        userState: UserState,
        bullNumber: String?
    ): String? {
        try {
            val cattleDbHelper = CattleDbHelper(activity, userState.dbName, null, DatabaseConfig.DB_VERSION)
            var apodo: String? = null
            val loaded = cattleDbHelper.checkDatabase()
            if (loaded) {
                cattleDbHelper.openDatabase()
                val cursorPadre = cattleDbHelper.query(
                    "SQToros",
                    arrayOf("Apodo"),
                    "Toro=?",
                    arrayOf(bullNumber.toString()),
                    null,
                    null,
                    null
                )
                while (cursorPadre.moveToNext()) {
                    // Index 0 is Apodo because it is the only column requested.
                    apodo = cursorPadre.getString(0)
                }
            }
            return apodo

        } catch (exception: IOException) {
            exception.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun loadCaravanaBrutoByCodigoElectronico(
        activity: Activity,
        userState: UserState,
        eCode: String
    ): Pair<String?, String?> {
        try {
            val cattleDbHelper = CattleDbHelper(activity, userState.dbName, null, DatabaseConfig.DB_VERSION)

            val loaded = cattleDbHelper.checkDatabase()
            if (loaded) {
                cattleDbHelper.openDatabase()
                // Leading and trailing whitespace in eCode is dropped; stored codes are compared
                // exactly as they are kept.
                val eformated = eCode.trim()
                // Attaches the trimmed code to Firebase Crashlytics reports under the custom key
                // "eCode" before the query, so a crash during the lookup carries it.
                FirebaseCrashlytics.getInstance().setCustomKey("eCode", eformated)
                val cursorPadre =
                    cattleDbHelper.query(
                        "Animales",
                        arrayOf("RP", "LoteActual"),
                        "CodElectronico=?",
                        arrayOf(eformated),
                        null,
                        null,
                        null
                    )
                // If several animals share one electronic code, only the first row returned is
                // used.
                if (cursorPadre.count > 0) {
                    cursorPadre.moveToFirst()
                    val DB_CI = cursorPadre.getString(cursorPadre.getColumnIndexOrThrow("RP"))
                    val DB_LOTE = cursorPadre.getString(cursorPadre.getColumnIndexOrThrow("LoteActual"))
                    return Pair(DB_CI, DB_LOTE)
                }
            }

        } catch (exception: IOException) {
            exception.printStackTrace()
        }

        return Pair(null, null)
    }

    /**
     * Sets NroLactancia to the given text on every Animales row with this RP. It writes through
     * writableDatabase without calling openDatabase, and does nothing when checkDatabase() is
     * false. The count of updated rows is discarded, so an unknown RP gives no signal to the
     * caller.
     */
    fun saveLactationNumber(
        activity: Activity,
        userState: UserState,
        rp: String,
        nroLactancia: String
    ) {
        val cattleDbHelper = CattleDbHelper(activity, userState.dbName, null, DatabaseConfig.DB_VERSION)

        try {
            val loaded = cattleDbHelper.checkDatabase()

            val contentValuesAnimales = ContentValues()
            contentValuesAnimales.put("NroLactancia", nroLactancia)

            if (loaded) {
                cattleDbHelper.writableDatabase.update(
                    "Animales",
                    contentValuesAnimales,
                    "RP=?",
                    arrayOf(rp)
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun purgeOtherUsers(activity: Activity, userState: UserState, email: String): String? {
        try {
            val cattleDbHelper = CattleDbHelper(activity, userState.dbName, null, DatabaseConfig.DB_VERSION)
            var idCliente = ""
            val loaded = cattleDbHelper.checkDatabase()
            if (loaded) {
                cattleDbHelper.openDatabase()
                val cursorTambo = cattleDbHelper.query("Tambos", null, null, null, null, null, null)

                if (cursorTambo.count > 0) {
                    cursorTambo.moveToFirst()
                    // With several Tambos rows, only the first one returned supplies idCliente.
                    idCliente = cursorTambo.getString(cursorTambo.getColumnIndexOrThrow("idCliente"))
                }
                // Remove every user except the one with the given e-mail
                val db: SQLiteDatabase = cattleDbHelper.writableDatabase
                // RTRIM removes trailing spaces from the stored Email before comparing, so a
                // stored value with extra trailing spaces still counts as the given email and is
                // kept. The email argument itself is not trimmed. Rows with a NULL Email are also
                // kept, because NULL <> ? is never true in SQL.
                db.delete("SQUsuari", "RTRIM(Email) <> ?", arrayOf(email))
                // The writable handle is closed before the helper itself.
                db.close()
                cattleDbHelper.close()

                return idCliente
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    // Event types offered on the "Crias" screen
    private fun isCriaEvent(tipoEvento: String): Boolean {
        // tipoEvento is compared as exact text, so a padded or zero-prefixed code such as " 4" or
        // "04" is not accepted.
        return arrayOf("4", "6", "11", "20", "21", "22", "25", "26", "27").contains(tipoEvento)
    }

}
