/*
 * Robolectric tests of the profile screen, opened as a user does: from MainActivity's profile menu
 * item, with the intent that MainActivity starts. Before each test, the static
 * DrawerActivity.userState is reset, a fresh cloud folder is started with no one signed in, and
 * then an account is signed in. That sign-in gives the uid that names the stored picture. The
 * tests cover saving name and company and reading them back, showing, enlarging and replacing the
 * picture through a picker and ImageCropper, and logging out.
 */
package com.ixbetra.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.PopupMenu
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.ixbetra.MainActivity
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.drawer.DrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import testing.Cloud
import testing.SampleTambo
import testing.Views
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UserProfileTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var cloud: File
    private lateinit var uid: String

    @Before
    fun signedIn() {
        // userState is static and would otherwise carry over from the previous test, so each test
        // starts from an empty one.
        DrawerActivity.userState = UserState()
        // Cloud.start signs everyone out, so it must come before signIn.
        cloud = Cloud.start(context)
        uid = Cloud.signIn(context)
    }

    private fun image(file: File, width: Int, height: Int) {
        file.parentFile!!.mkdirs()
        // Writes a PNG of the given size, creating the parent folders first.
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The main screen's "profile" item, as the user taps it. */
    private fun openProfile(): UserProfile {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Views.tapMenu(main, "profile")
        // The profile is built from the intent MainActivity started. The main looper is then idled
        // so work posted during setup has run before the asserts.
        return Robolectric.buildActivity(UserProfile::class.java, shadowOf(main).nextStartedActivity).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Searches the whole view tree for the first Button with matching text. If nothing matches,
     * first throws.
     */
    private fun tap(profile: UserProfile, text: String) = Views.find<Button>(profile.window.decorView) { it.text == text }.performClick()

    private fun popup(profile: UserProfile, item: Int) {
        profile.openContextMenu(profile.findViewById(R.id.imageBtn))
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // Only the item is taken from the shadowed popup; the click is handed to onMenuItemClick
        // directly.
        profile.onMenuItemClick(menu.menu.findItem(item))
    }

    @Test
    fun profileShowsAndSavesNameAndCompany() {
        val profile = openProfile()
        assertEquals(Cloud.EMAIL, profile.findViewById<EditText>(R.id.emailEditText).text.toString())
        profile.findViewById<EditText>(R.id.nameEditText).setText("Ana Pérez")
        profile.findViewById<EditText>(R.id.companyEditText).setText("La Esperanza SA")
        tap(profile, "Guardar")
        // The toast appears only after the posted save work has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Perfil guardado", ShadowToast.getTextOfLatestToast())

        val again = openProfile()
        assertEquals("Ana Pérez", again.findViewById<EditText>(R.id.nameEditText).text.toString())
        assertEquals("La Esperanza SA", again.findViewById<EditText>(R.id.companyEditText).text.toString())
    }

    @Test
    fun profilePictureShowsEnlargesAndIsReplacedThroughTheCropper() {
        // A picture stored at images/<uid> before the screen opens makes imageBtn visible and
        // hides defaultImageBtn.
        image(File(cloud, "storage/images/$uid"), 40, 40)
        val profile = openProfile()
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.imageBtn).visibility)
        assertEquals(View.GONE, profile.findViewById<View>(R.id.defaultImageBtn).visibility)

        popup(profile, R.id.ampliar)
        assertEquals(UserImageFullscreen::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)

        popup(profile, R.id.uploadImage)
        val pick = shadowOf(profile).nextStartedActivityForResult
        val picked = File(context.cacheDir, "picked.png").also { image(it, 300, 200) }
        // Answers the pick with a 300 by 200 PNG. The profile then starts the cropper for a
        // result.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(profile).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(ImageCropper::class.java, crop.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val stored = BitmapFactory.decodeFile(File(cloud, "storage/images/$uid").path)
        assertEquals(200, stored.width)
        // The cropper stores the 300 by 200 pick as a 200 by 200 image under the same uid.
        assertEquals(200, stored.height)
        // Feeding the cropper's result code back makes the profile start itself again.
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).resultCode, null)
        assertEquals(UserProfile::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    @Test
    fun logoutSignsOutAndClearsTheDevice() {
        val tambo = SampleTambo.install(context, "C100_15.dat")
        val profile = openProfile()
        tap(profile, "Cerrar sesión")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(GoogleSignIn.getLastSignedInAccount(context))
        assertNull(context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString("user", null))
        // After logout, the tambo file installed beforehand must be gone, along with both sign-ins
        // and the stored user.
        assertFalse(tambo.exists())
        assertEquals(MainActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }
}
