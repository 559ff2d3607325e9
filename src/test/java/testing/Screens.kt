package testing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import com.ixbetra.BusquedaRP
import com.ixbetra.MainActivity
import com.ixbetra.R
import com.ixbetra.animal.Animal
import com.ixbetra.UserState
import com.ixbetra.drawer.DrawerActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * These are top-level, so they live for the whole JVM. controllers keeps each activity's lifecycle
 * driver for later steps, and resumed makes sure each screen is paused only once.
 */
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
    // Every screen still resumed is paused, so the new main screen is the only one resumed.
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
    // The group is passed as both the position and the id.
    screen.drawer.performItemClick(null, group, group.toLong())
    return next(screen, cls)
}

/** Opens the activity that [from] started last; [from] is paused, and destroyed if it finished. */
fun <T : Activity> next(from: Activity, cls: Class<T>): T {
    ShadowLooper.idleMainLooper()
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    // The screen is paused and stopped only if it is still resumed. An activity not opened through
    // start has no controller, hence `?.` on destroy.
    if (resumed.remove(from)) controllers[from]!!.pause().stop()
    if (from.isFinishing) controllers[from]?.destroy()
    return start(cls, intent)
}

/** The user comes back to [screen] when the one above it finishes. */
fun back(screen: Activity) {
    // restart, then resume, as an activity does when the one above it finishes.
    controllers[screen]!!.restart().resume()
    resumed.add(screen)
    ShadowLooper.idleMainLooper()
}

fun rps(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it) }

fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

/** Drawer "Animales" with no animal chosen yet opens the search. */
fun search() = next(drawer(mainWithSampleTambo(), 1, Animal::class.java), BusquedaRP::class.java)

/** The record of [rp], picked in the search. */
fun record(rp: String): Animal {
    val search = search()
    // indexOf gives -1 when the RP is not listed.
    search.findViewById<ListView>(R.id.listView).let { it.performItemClick(null, rps(it).indexOf(rp), 0) }
    return next(search, Animal::class.java)
}
