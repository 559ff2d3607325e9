package testing

import android.content.Context
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import standin.CloudFolder
import standin.SyncServer
import java.io.File
import java.nio.file.Files

/**
 * The stand-ins on this machine for a run or a test: a fresh cloud folder, the sync server on
 * 127.0.0.1, and a Google account kept where play-services-auth keeps the signed-in one.
 */
object Cloud {
    const val EMAIL = "ana@tambo.test"
    private var server: com.sun.net.httpserver.HttpServer? = null

    /** A fresh, empty cloud folder, the sync server answering from it, and no one signed in. */
    fun start(context: Context): File {
        // Both sign-outs are needed. zbn lives as long as the JVM, so an account kept by an
        // earlier test would otherwise still be read.
        zbn.zba(context).zbb()
        FirebaseAuth.getInstance().signOut()
        // A new temporary folder on each call, so cloud data never carries over between tests.
        val dir = Files.createTempDirectory("tambo-cloud").toFile()
        System.setProperty(CloudFolder.PROPERTY, dir.path)
        // The server is started once and reused by later calls; only the folder changes with each
        // call.
        if (server == null) server = SyncServer.start()
        return dir
    }

    /** A Google account as the sign-in result carries it: e-mail and ID token. */
    fun account(email: String = EMAIL, idToken: String? = "token-$email"): GoogleSignInAccount =
        GoogleSignInAccount.zab(JSONObject().put("id", email).put("email", email)
            .put("tokenId", idToken).put("expirationTime", (Long.MAX_VALUE / 2000).toString())
            .put("obfuscatedIdentifier", email).put("grantedScopes", JSONArray()).toString())!!

    /**
     * Keeps [account] as the signed-in Google account, as play-services-auth's sign-in screen does:
     * in its Storage and in the copy that GoogleSignIn.getLastSignedInAccount reads (zbn, which
     * lives as long as the JVM, so Storage alone is not read again after the first test).
     */
    fun keep(context: Context, account: GoogleSignInAccount) =
        zbn.zba(context).zbc(GoogleSignInOptions.DEFAULT_SIGN_IN, account)

    /** Signs [email] in to Google (play-services-auth's storage) and to the Firebase stand-in. */
    fun signIn(context: Context, email: String = EMAIL): String {
        val account = account(email)
        keep(context, account)
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account.idToken, null))
        // uid!! throws if the Firebase sign-in has not set a user by this point.
        val uid = FirebaseAuth.getInstance().uid!!
        // The uid is kept under "user" in MisPreferencias, which logout clears.
        context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit().putString("user", uid).apply()
        return uid
    }

    /** Runs the main looper until [done] holds (work on other threads, e.g. HTTP, posts back to it). */
    fun waitFor(done: () -> Boolean) {
        // Gives up after 20 seconds; check throws IllegalStateException with "timed out".
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // The pause lets work on other threads move on before the looper is idled again.
            Thread.sleep(20)
        }
    }
}
