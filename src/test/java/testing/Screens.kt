package testing

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ixbetra.MainActivity
import com.ixbetra.UserState
import com.ixbetra.drawer.DrawerActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

private val controllers = HashMap<Activity, ActivityController<out Activity>>()
private val resumed = HashSet<Activity>()

/** Starts [cls] with [intent] as Android would: created, started and resumed. */
fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
    val controller = Robolectric.buildActivity(cls, intent).setup()
    controllers[controller.get()] = controller
    resumed.add(controller.get())
    ShadowLooper.idleMainLooper()
    return controller.get()
}

/** A fresh start on the main screen, with the sample tambo chosen as the app keeps it. */
fun mainWithSampleTambo(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    DrawerActivity.userState = UserState()
    resumed.forEach { controllers[it]!!.pause() }
    resumed.clear()
    app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
        .putString("tamboNombre", "La Esperanza")
        .putString("tamboRuta", SampleTambo.install(app).absolutePath)
        .commit()
    return start(MainActivity::class.java)
}

/** Taps drawer group [group] of [screen] and opens the screen it starts. */
fun <T : Activity> drawer(screen: DrawerActivity, group: Int, cls: Class<T>): T {
    screen.drawer.performItemClick(null, group, group.toLong())
    return next(screen, cls)
}

/** Opens the activity that [from] started last; [from] is paused, and destroyed if it finished. */
fun <T : Activity> next(from: Activity, cls: Class<T>): T {
    ShadowLooper.idleMainLooper()
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    if (resumed.remove(from)) controllers[from]!!.pause().stop()
    if (from.isFinishing) controllers[from]?.destroy()
    return start(cls, intent)
}

/** The user comes back to [screen] when the one above it finishes. */
fun back(screen: Activity) {
    controllers[screen]!!.restart().resume()
    resumed.add(screen)
    ShadowLooper.idleMainLooper()
}
