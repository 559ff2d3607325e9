/*
 * Fetches pending database updates for a signed-in account from a sync server and decides which
 * local .dat databases each update may replace, then hands that decision to
 * DatabaseSync.downloadDatabases. checkForUpdates and syncDatabases send authenticated Volley GET
 * requests. Their listeners parse the JSON array body into JSONObjects and pass them through
 * buildSyncResult. buildSyncResult opens every local database file and compares its client and
 * tambo identifiers through SyncRules. showSyncResults turns a SyncResult into alert dialogs, and
 * toasts and callbacks from network listeners are posted to the main looper.
 */
package app.sync

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.sync2.DatabaseConfig
import app.sync2.DatabaseSync
import app.sync2.SyncRules
import cattle.records.CattleDbHelper
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.ixbetra.UserState
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Stateless apart from baseUrl, which is re-read from the system property on each access, so a
 * property set at runtime affects the next request.
 */
object SyncUpdater {
    /** The sync server's address; the system property tambo.sync.url points it elsewhere. */
    private val baseUrl: String
        get() = System.getProperty("tambo.sync.url", "https://functions.sync.example/api/database/")

    /**
     * Filter for filesDir.listFiles; only files ending in ".dat" are treated as candidate
     * databases.
     */
    private fun isDataFile(pathname: File): Boolean {
        return pathname.name.endsWith(".dat")
    }

    /**
     * A null file means no local database claimed the update, so it is downloaded as a new
     * database rather than over an existing one.
     */
    class DownloadItem(val json: JSONObject, val file: File?)

    class SyncResult(
        val toDownload: ArrayList<DownloadItem>,
        val nonEmpty: ArrayList<String>,
        val updated: ArrayList<String>,
        val arrayResponse: ArrayList<JSONObject>
    )

    /**
     * May show up to three independent dialogs, one per non-empty category, each created and shown
     * without waiting for the others.
     */
    fun showSyncResults(result: SyncResult, context: Context) {
        if (result.nonEmpty.size > 0) {
            val msg = if (result.nonEmpty.size == 1) {
                StringBuilder("No se puede actualizar la base ${result.nonEmpty[0]} porque tiene datos modificados. Envíe las novedades y limpie la base para poder continuar")
            } else {
                StringBuilder("No se pueden actualizar las bases ").also {
                    // Each name is followed by a space, so the message ends up with a double space
                    // before " porque".
                    for (msg in result.nonEmpty.toTypedArray()) {
                        it.append("$msg ")
                    }
                    it.append(" porque tienen datos modificados. Envíe las novedades y limpie las bases para poder continuar")
                }
            }
            AlertDialog.Builder(context)
                .setMessage(msg.toString())
                .setPositiveButton("Aceptar") { _, _ -> Unit }
                .show()
        }
        if (result.updated.size > 0) {
            val msg = if (result.updated.size == 1) {
                StringBuilder("Se actualizó la base ${result.updated[0]}")
            } else {
                StringBuilder("Se actualizaron las bases ").also {
                    for (msg in result.updated.toTypedArray()) {
                        it.append("$msg ")
                    }
                }
            }
            AlertDialog.Builder(context)
                .setMessage(msg.toString())
                .setPositiveButton("Aceptar") { _, _ -> Unit }
                .show()
        }
        if (result.nonEmpty.size == 0 && result.updated.size == 0 && result.arrayResponse.size == 0) {
            AlertDialog.Builder(context)
                .setMessage("No hay nuevas bases para actualizar")
                .setPositiveButton("Aceptar") { _, _ -> Unit }
                .show()
        }
    }

    /**
     * Nested loop: every update is checked against every data file, so each file is opened once
     * per update. An update can match several files and is then added to forUpdate and updated
     * once per match.
     */
    fun buildSyncResult(arrayResponse: ArrayList<JSONObject>, context: Context): SyncResult {
        // If arrayResponse is empty the loops never run, so a null result here is never
        // dereferenced.
        val dbFiles = context.filesDir.listFiles { pathname: File -> isDataFile(pathname) }
        // List of bases with modified records, which can't be overwritten
        val nonEmpty = ArrayList<String>()
        // List of JSONObjects already matched to a local database file
        val handledUpdates = ArrayList<JSONObject>()
        // List of database names updated
        val updated = ArrayList<String>()
        // List of updates that must be done
        val forUpdate = ArrayList<DownloadItem>()
        for (update in arrayResponse) {
            for (file in dbFiles!!) {
                val cattleDbHelper = CattleDbHelper(
                    context, file.absolutePath, null, DatabaseConfig.DB_VERSION
                )
                try {
                    // Files that fail checkDatabase are skipped without marking the update as
                    // handled.
                    if (cattleDbHelper.checkDatabase()) {
                        cattleDbHelper.openDatabase()
                        val tamboCursor = cattleDbHelper.rawQuery("SELECT idCliente FROM Tambos")
                        // A database with an empty Tambos table is compared as client "0".
                        val idClient = if (tamboCursor.count > 0) {
                            tamboCursor.moveToFirst()

                            tamboCursor.getString(tamboCursor.getColumnIndexOrThrow("idCliente"))
                        } else {
                            "0"
                        }
                        tamboCursor.close()
                        val updateTambo = update.getString("tambo")
                        // Both the client id and the tambo must match before the file is
                        // considered to belong to this update.
                        if (SyncRules.isClientMatch(update.getString("client"), idClient)
                            && SyncRules.isTamboMatch(updateTambo, file.name)
                        ) {
                            if (SyncRules.isNameMatch(updateTambo, file.name)) {
                                if (!DatabaseSync.hasModifiedRecords(cattleDbHelper)) {
                                    forUpdate.add(DownloadItem(update, file))
                                    // The display name is the part before the first underscore,
                                    // e.g. a tambo value of "Norte_2" is reported as "Norte".
                                    updated.add((update.getString("tambo")).split("_").toTypedArray()[0])
                                    handledUpdates.add(update)
                                } else {
                                    handledUpdates.add(update)
                                    nonEmpty.add(updateTambo.split("_").toTypedArray()[0])
                                }
                            } else {
                                // Claimed by tambo but not by name: marking it handled keeps it
                                // from being downloaded as a new database, and it is reported in
                                // neither list.
                                handledUpdates.add(update)
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    cattleDbHelper.close()
                }
            }
        }
        // handledUpdates holds the same object instances as arrayResponse, so contains finds them.
        // Any update no file claimed is queued with a null file.
        for (remaining in arrayResponse) {
            if (!handledUpdates.contains(remaining)) {
                forUpdate.add(DownloadItem(remaining, null))
            }
        }
        return SyncResult(forUpdate, nonEmpty, updated, arrayResponse)
    }

    @JvmStatic
    fun checkForUpdates(
        account: GoogleSignInAccount,
        idToken: String,
        context: Context,
        current: UserState,
        callback: (ArrayList<String>) -> Unit
    ) {
        // The URL combines the account email with the current user's name; syncDatabases uses the
        // email alone.
        val path = "$baseUrl${account.email}/${current.userName}"
        val updateQueue: RequestQueue = Volley.newRequestQueue(context)
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Attaches the email to subsequent crash reports. The !! throws if the account carries no
        // email, before any request is sent.
        crashlytics.setCustomKey("account email", account.email!!)
        val jsonRequest: Request<*> = object : StringRequest(
            Request.Method.GET, path,
            Response.Listener<String> { response ->
                if (response.isNotEmpty()) {
                    try {
                        val updateArray = JSONArray(response)
                        if (updateArray.length() > 0) {
                            // Only the first pending update is processed here
                            val arrayResponse = ArrayList<JSONObject>()
                            // Only element 0 is passed to buildSyncResult; later elements wait for
                            // another check.
                            arrayResponse.add(updateArray.getJSONObject(0))
                            DatabaseSync.downloadDatabases(buildSyncResult(arrayResponse, context), context, current, account, callback)
                        } else {
                            // Volley delivers on the main thread by default, and posting to the
                            // main looper keeps the toast there either way.
                            Handler(Looper.getMainLooper()).post { Toast.makeText(context, "No hay nuevas actualizaciones", Toast.LENGTH_SHORT).show() }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Handler(Looper.getMainLooper()).post { Toast.makeText(context, "Hubo un error al sincronizar", Toast.LENGTH_SHORT).show() }
                    }
                }
            },
            Response.ErrorListener {
                FirebaseCrashlytics.getInstance().recordException(it!!)
                // The toast is skipped once the activity is finishing. The callback is reached
                // only through downloadDatabases, so it is not invoked on this path.
                if (!(context as Activity).isFinishing) {
                    Handler(Looper.getMainLooper()).post { Toast.makeText(context, "Hubo un error al sincronizar", Toast.LENGTH_SHORT).show() }
                }
            }) {
            // Every attempt, including retries, carries the ID token as a bearer credential.
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Authorization"] = "Bearer $idToken"
                return headers
            }
        }

        updateQueue.add(jsonRequest)
    }

    @JvmStatic
    fun syncDatabases(
        account: GoogleSignInAccount,
        idToken: String,
        context: Context,
        current: UserState,
        callback: (ArrayList<String>) -> Unit
    ) {
        val path = "$baseUrl${account.email}"
        val updateQueue: RequestQueue = Volley.newRequestQueue(context)
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("account email", account.email!!)
        val jsonRequest: Request<*> = object : StringRequest(
            Request.Method.GET, path,
            Response.Listener<String> {
                if (it.isNotEmpty()) {
                    try {
                        val updateArray = JSONArray(it)
                        val arrayResponse = ArrayList<JSONObject>()
                        // Unlike checkForUpdates, every element of the array is processed.
                        for (i in 0 until updateArray.length()) {
                            arrayResponse.add(updateArray.getJSONObject(i))
                        }
                        DatabaseSync.downloadDatabases(buildSyncResult(arrayResponse, context), context, current, account, callback)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // As on a request error, the callback gets an empty list so the caller's
                        // flow still finishes.
                        Handler(Looper.getMainLooper()).post {
                            Toast.makeText(context, "Hubo un error al sincronizar", Toast.LENGTH_SHORT).show()
                            callback(ArrayList())
                        }
                    }
                } else {
                    // An empty body still completes the caller's flow with an empty list.
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(context, "No hay bases para actualizar", Toast.LENGTH_SHORT).show()
                        callback(ArrayList())
                    }
                }
            },
            Response.ErrorListener {
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "Hubo un error al sincronizar", Toast.LENGTH_SHORT).show()
                    callback(ArrayList())
                }
            }) {
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Authorization"] = "Bearer $idToken"
                return headers
            }
        }
        // DefaultRetryPolicy takes timeout in ms, max retries and backoff multiplier. With 5000, 1
        // and 1f, the first attempt waits 5000 ms and the single retry waits 5000 + 5000 × 1 =
        // 10000 ms before the error listener runs.
        val socketTimeout = 5000
        val policy = DefaultRetryPolicy(socketTimeout, 1, 1f)
        jsonRequest.setRetryPolicy(policy)
        updateQueue.add(jsonRequest)
    }
}
