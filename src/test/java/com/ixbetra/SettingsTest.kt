/*
 * Tests Settings, which is opened through MainActivity's "Configuración" menu. A destination email
 * saved there is trimmed and stored in MisPreferencias, and a new Settings screen shows it again.
 * The terms button opens the Terms screen.
 */
package com.ixbetra

import android.content.Context
import android.widget.Button
import android.widget.EditText
import com.ixbetra.drawer.DrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Cloud
import testing.Views

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun openSettings(): Settings {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Views.tapMenu(main, "Configuración")
        return Robolectric.buildActivity(Settings::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun keepsTheDestinationEmailAndOpensTheTerms() {
        // The shared static user state is reset and Cloud started, as MainActivity needs before it
        // is built.
        DrawerActivity.userState = UserState()
        Cloud.start(context)
        val settings = openSettings()
        // The spaces around the address are trimmed before it is stored.
        settings.findViewById<EditText>(R.id.emailDestino).setText(" oficina@tambo.test ")
        settings.findViewById<Button>(R.id.guardar).performClick()
        assertEquals("oficina@tambo.test",
            context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString("emailDestino", null))
        // A second Settings screen loads the stored value.
        assertEquals("oficina@tambo.test", openSettings().findViewById<EditText>(R.id.emailDestino).text.toString())

        settings.findViewById<Button>(R.id.terminos).performClick()
        assertEquals(Terms::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }
}
