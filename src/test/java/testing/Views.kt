package testing

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ActionMenuView
import org.robolectric.Shadows.shadowOf

/** Finding views and tapping action-bar items as a user does, for screen tests. */
object Views {
    inline fun <reified T : View> find(view: View, test: (T) -> Boolean = { true }): T =
        views(view).filterIsInstance<T>().first(test)

    fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** Taps the action-bar (or overflow) item titled [title]. */
    fun tapMenu(activity: Activity, title: String) {
        // Runs pending main-looper work first, so the action bar has built its menu before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle()
        val menu = find<ActionMenuView>(activity.window.decorView).menu as MenuBuilder
        // single throws when no item, or more than one item, has this exact title.
        menu.performItemAction((0 until menu.size()).map { menu.getItem(it) }.single { it.title == title }, 0)
    }
}
