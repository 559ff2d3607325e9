/*
 * Checks MainActivity's drawer and its Google sign-in under Robolectric, with testing.Cloud
 * started before each test. The shared static DrawerActivity.userState is reset first, so a tambo
 * chosen in one test does not carry into the next. The drawer tests show that screens are refused
 * until MainActivity reads a tambo from MisPreferencias, and that afterwards each entry starts its
 * screen with that tambo's file in the "datos" UserState. The sign-in tests feed an account back
 * as the sign-in result and check what is saved and shown for a good and a bad ID token.
 */
package com.ixbetra

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.common.SignInButton
import com.google.firebase.auth.FirebaseAuth
import com.ixbetra.animal.Animal
import com.ixbetra.calf.Calf
import com.ixbetra.drawer.DrawerActivity
import com.ixbetra.history.History
import com.ixbetra.produccion.Produccion
import com.ixbetra.reports.Inconsistencia
import com.ixbetra.reports.forDeliverAndDry.ForDeliverAndDry
import com.ixbetra.tacto.Tacto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Cloud
import testing.SampleTambo

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun freshStart() {
        // userState is static, so without this reset a tambo chosen in one test would carry into
        // the next.
        DrawerActivity.userState = UserState()
        Cloud.start(context)
    }

    private fun clickGroup(drawer: ExpandableListView, group: Int) {
        // performItemClick takes flat positions, which shift as groups expand, so the group index
        // is converted through its packed position.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0)
    }

    // the Google button's own view inside SignInButton takes the tap
    private fun tapSignIn(main: MainActivity) = main.findViewById<SignInButton>(R.id.sign_in_button).getChildAt(0).performClick()

    @Test
    fun drawerRefusesEveryScreenUntilATamboIsChosen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        clickGroup(main.drawer, 1)
        assertEquals("Primero debe seleccionar un tambo", ShadowToast.getTextOfLatestToast())
        // Besides the toast, no activity may have been started.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun eachDrawerEntryOpensItsScreenOnceATamboIsChosen() {
        // MainActivity reads tamboNombre and tamboRuta from MisPreferencias when it starts, so
        // these are written before it is built.
        val file = SampleTambo.install(context, "C100_15.dat")
        context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
            .putString("tamboNombre", "C100 - La Esperanza").putString("tamboRuta", file.path).apply()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The list index equals the drawer group index, so group 0 reopens MainActivity itself.
        val screens = listOf(MainActivity::class.java, Animal::class.java, Calf::class.java, Produccion::class.java,
            Reproduccion::class.java, Tacto::class.java, History::class.java)
        val titles = mapOf(MainActivity::class.java to "IXBETRA", Produccion::class.java to "Produccion",
            Reproduccion::class.java to "Reproducción", Tacto::class.java to "Tacto", History::class.java to "Historial",
            Inconsistencia::class.java to "Inconsistencias", ForDeliverAndDry::class.java to "Parir y Secar", Settings::class.java to "Ajustes")
        // Checks the class of the started screen and that its "datos" UserState carries the tambo
        // file, then builds the screen from that same intent.
        fun opens(screen: Class<out Activity>) {
            val next = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            assertEquals(file.path, next.getParcelableExtra<UserState>("datos")!!.dbName)
            val opened = Robolectric.buildActivity(screen, next).setup().get()
            // with no animal chosen yet, Animales and Crías hand on to the search
            if (opened.isFinishing) assertEquals(BusquedaRP::class.java.name, shadowOf(opened).nextStartedActivity.component!!.className)
            // the action bar shows the screen's own title as it opens
            else assertEquals(titles[screen], (opened as DrawerActivity).supportActionBar!!.title)
        }
        screens.forEachIndexed { group, screen ->
            clickGroup(main.drawer, group)
            opens(screen)
        }
        // Group 7 only expands, and its two children are then clicked through packed child
        // positions.
        clickGroup(main.drawer, 7)
        for ((child, screen) in listOf(Inconsistencia::class.java, ForDeliverAndDry::class.java).withIndex()) {
            main.drawer.performItemClick(null, main.drawer.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(7, child)), 0)
            opens(screen)
        }
        // Group 9 opens Settings.
        clickGroup(main.drawer, 9)
        opens(Settings::class.java)
    }

    @Test
    fun signInKeepsTheUserAndShowsTheTamboButton() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Before sign-in, the tambo button is hidden.
        assertEquals(View.GONE, main.findViewById<Button>(R.id.BotonS).visibility)
        tapSignIn(main)
        val request = shadowOf(main).nextStartedActivityForResult
        // the Google sign-in screen's part: keep the account, return it with its ID token
        val account = Cloud.account()
        Cloud.keep(context, account)
        // The account is returned under "googleSignInAccount", as the sign-in result intent
        // carries it.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        // Idling the main looper lets the sign-in callback run before the asserts.
        shadowOf(Looper.getMainLooper()).idle()

        // The Firebase uid is saved under "user" in MisPreferencias.
        val uid = FirebaseAuth.getInstance().uid!!
        assertEquals(uid, context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString("user", null))
        // After a good sign-in, MainActivity finishes and starts itself again, and the restarted
        // copy shows the tambo button and hides the sign-in button.
        assertTrue(main.isFinishing)
        val again = Robolectric.buildActivity(MainActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, again.findViewById<Button>(R.id.BotonS).visibility)
        assertEquals(View.GONE, again.findViewById<View>(R.id.sign_in_button).visibility)
    }

    @Test
    fun failedSignInKeepsTheButtonAndSaysSo() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tapSignIn(main)
        val request = shadowOf(main).nextStartedActivityForResult
        // An account with no ID token stands for a sign-in that cannot be validated.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", Cloud.account(idToken = null)))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Hubo un problema al validar la cuenta", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.sign_in_button).visibility)
        // A failed sign-in saves no user.
        assertNull(context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString("user", null))
    }
}
