package app.sync2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.sync.SyncUpdater
import cattle.records.CattleDbHelper
import com.ixbetra.AppContext
import com.ixbetra.Settings
import com.ixbetra.UserState
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

object DatabaseSync {
    @JvmStatic
    @Throws(JSONException::class)
    fun downloadDatabases(
        syncResult: SyncUpdater.SyncResult,
        ctx: Context,
        current: UserState,
        account: GoogleSignInAccount,
        callback: (ArrayList<String>) -> Unit
    ) {
        // Number of downloads that have finished, successful or not
        var finished = 0
        val list = arrayListOf<String>()
        // With nothing to download the loop never runs, so the results and the callback would
        // otherwise never come.
        if (syncResult.toDownload.size == 0) {
            SyncUpdater.showSyncResults(syncResult, ctx)
            callback(list)
        }
        for (index in syncResult.toDownload.indices) {
            val obj = syncResult.toDownload[index].json
            downloadDatabase(obj, ctx, syncResult.toDownload[index].file, current, false, account) {
                // Only local files that the download replaced and removed are reported in the list.
                if (syncResult.toDownload[index].file?.exists() == false) {
                    list.add(syncResult.toDownload[index].file!!.name)
                }
                // Completion is counted, not ordered: results arrive in any order, and the final
                // callback fires once, when the last download reports success or failure.
                if (++finished == syncResult.toDownload.size) {
                    SyncUpdater.showSyncResults(syncResult, ctx)
                    callback(list)
                }
            }
        }
    }

    // Download database from {obj}. If {file} is not null, delete it after download
    @JvmStatic
    @Throws(JSONException::class)
    fun downloadDatabase(
        obj: JSONObject,
        ctx: Context,
        localFile: File?,
        current: UserState, openSettings: Boolean, account: GoogleSignInAccount,
        callback: () -> Unit
    ) {
        val storage = FirebaseStorage.getInstance()
        val storageRef = storage.getReference()

        val newFile = File(ctx.filesDir.toString() + "/" + obj.getString("tambo"))
        // The "tambo" name comes from the JSON; a value like "../x" would resolve outside
        // filesDir, so such entries are skipped, but the callback still runs so the caller's
        // finished count stays correct.
        if (!isInsideDirectory(newFile, ctx.filesDir)) {
            callback()
            return
        }

        // Create a reference with an initial file path and name
        val pathReference = storageRef.child(obj.getJSONObject("metadata").getString("name"))

        val exist = localFile != null

        // Download file. If it exist localfile not null, after it will downloaded new file and delete old file.
        if (exist && openSettings) {
            val intent = Intent(AppContext.getInstance(), Settings::class.java)
            intent.putExtra("datos", current)
            ctx.startActivity(intent)
        }
        val downloadTask = pathReference.getFile(newFile)
        downloadTask.addOnSuccessListener {
            if(exist) {
                if (current.dbName != null) {
                    // If the open database is the one being replaced, the stored path is switched
                    // to the new file once it is written, before the old one is deleted.
                    if (current.dbName == localFile!!.path) {
                        val editor = AppContext.getInstance().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
                        editor.putString("tamboRuta", newFile.path)
                        editor.apply()
                    }
                }
                // The old file is deleted only after the new copy is fully written, and only when
                // the copy went to another name; on failure it stays in place.
                if (localFile!!.path != newFile.path) localFile.delete()
                if (openSettings) {
                    val intent = Intent(AppContext.getInstance(), Settings::class.java)
                    intent.putExtra("datos", current)
                    ctx.startActivity(intent)
                }
            }
            callback()
        }.addOnFailureListener { exception ->
            // Handle failed download
            try {
                FirebaseCrashlytics.getInstance().recordException(exception)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            // Failures still call the callback, so a batch counter still reaches its total.
            callback()
        }
    }

    private fun isInsideDirectory(file: File, directory: File): Boolean {
        val basePath = directory.canonicalPath
        val filePath = file.canonicalPath
        // The separator is appended so a sibling such as "files2" does not pass as inside "files",
        // and filesDir itself never matches.
        return filePath.startsWith(basePath + File.separator)
    }

    fun hasModifiedRecords(db: CattleDbHelper): Boolean {
        val query = "SELECT RP FROM Fichas WHERE Modificado = 1"
        return db.rawQuery(query).count > 0
    }

    // Uploads the user's database file to storage
    fun uploadDatabase(
        context: Context,
        userName: String?,
        idCliente: String,
        userState: UserState,
        callbackSuccess: () -> Unit,
        callbackFailure: () -> Unit,
    ) {
        val storage = FirebaseStorage.getInstance()
        val storageRef = storage.reference

        val file = File(userState.dbName)
        val date = Date()
        // "hh" is the 12-hour clock with no AM/PM marker, so uploads made 12 hours apart on the
        // same day get the same name. For example, 3:05 pm on 7 Mar 2024 formats as 240307_0305.
        val timestamp = SimpleDateFormat("yyMMdd_hhmm", Locale.getDefault()).format(date)

        val name = file.name
        // Only the text after the last underscore of the file name is kept; a name with no
        // underscore is used whole.
        val tamboId = name.split("_").last()

        // Create the reference with an initial file path and name
        val pathReference = storageRef.child("$idCliente/downloads/${tamboId}_${timestamp}.dat")
        val uploadTask = pathReference.putFile(Uri.fromFile(File(file.absolutePath)))
        uploadTask.addOnSuccessListener(DatabaseUploadListener(file, userName, context, callbackSuccess))
            .addOnFailureListener {
                FirebaseCrashlytics.getInstance().log("Can't upload database " + file.path + " of user " + userName)
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(it)
                Toast.makeText(
                    context, "Hubo un error al subir la base de datos",
                    Toast.LENGTH_SHORT
                ).show()
                callbackFailure()
            }
    }
}
