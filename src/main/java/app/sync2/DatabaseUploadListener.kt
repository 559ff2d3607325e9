/*
 * Handles a finished database upload as a function value on the task snapshot: it logs the
 * snapshot, and the file path with the user name, then shows a success toast.
 */
package app.sync2

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.storage.UploadTask
import java.io.File

internal class DatabaseUploadListener(
    private val file: File,
    private val userName: String?,
    private val context: Context,
    private val callback: () -> Unit
) : (UploadTask.TaskSnapshot) -> Unit {

    override operator fun invoke(taskSnapshot: UploadTask.TaskSnapshot) {
        Log.d("Db upload", taskSnapshot.toString())
        FirebaseCrashlytics.getInstance().log("Db uploaded " + file.path + " of user " + userName)
        Toast.makeText(context, "Base de datos subida con éxito", Toast.LENGTH_SHORT).show()
        // The callback runs last, after logging and the toast.
        callback()
    }
}
