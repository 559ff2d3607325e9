/*
 * Finds, for one animal and date, the bull on its Fichas row of event type 2 by joining SQToros.
 * It opens and closes its own CattleDbHelper built with DatabaseConfig.DB_VERSION.
 */
package app.report

import android.app.Activity
import app.sync2.DatabaseConfig
import cattle.records.CattleDbHelper
import java.io.IOException

class BullLookup {

    /**
     * Returns null when the database check fails or no row matches.
     */
    fun findBullNickname(activity: Activity, tamboRoute: String, rp: String, date: String?): String? {
        val db = CattleDbHelper(activity, tamboRoute, null, DatabaseConfig.DB_VERSION)
        var nickname: String? = null
        var bullRp: String? = null

        try {
            if (db.checkDatabase()) {
                db.openDatabase()
                // A null date is concatenated as the text null, so the query then matches only
                // Fecha values equal to that text.
                val cursor = db.rawQuery(
                    "SELECT SQToros.Apodo, SQToros.RP " +
                    "from Fichas INNER JOIN SQToros ON Fichas.Dato1 = SQToros.Toro " +
                    "where Fichas.RP='" + rp.replace("'", "''") + "' and Fichas.TipoEvento='2' and Fecha='" + date?.replace("'", "''") + "'"
                )

                // When several rows match, the last row read wins, and both values come from that
                // same row.
                while (cursor.moveToNext()) {
                    nickname = cursor.getString(0)
                    bullRp = cursor.getString(1)
                }
                cursor.close()
                db.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // A nickname that isn't null or empty means a hit. If not, return bullRp
        return nickname?.ifEmpty { null } ?: bullRp
    }
}
