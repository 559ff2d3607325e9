/*
 * Starts MainActivity once under Robolectric against a local cloud folder and sync server, then
 * reports what the screen shows. The cloud is started and the sample tambo is moved into the
 * client C100 downloads folder as 15.dat before the activity is built. The visible texts of the
 * content frame are then printed, followed by the drawer's group titles. Finally the decor view is
 * laid out at 1080 by 1920 and drawn into a PNG file.
 */
package com.ixbetra

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.SyncServer
import testing.Cloud
import testing.SampleTambo
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app (README: mvn -B -q test -Dtest=StartApp): MainActivity in Robolectric, with the
 * cloud stand-ins on this machine holding the sample tambo (stubs/sample-tambo.sql) for its user
 * and the sync server on 127.0.0.1. Prints what the screen shows and saves
 * target/screenshot-main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Cloud.start returns the folder that holds the cloud's storage, and the sample file is
        // placed under it before MainActivity is built.
        val cloud = Cloud.start(app)
        val stored = File(cloud, "storage/C100/downloads/15.dat").apply { parentFile!!.mkdirs() }
        SampleTambo.install(app, "sample.dat").renameTo(stored)
        println("Cloud folder: $cloud (sample tambo: storage/C100/downloads/15.dat)")
        println("Sync server: ${System.getProperty(SyncServer.PROPERTY)}")

        // setup() takes the activity through create, start, resume and visible, so the views read
        // below exist.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        println("Screen: ${activity.javaClass.simpleName} \"${activity.supportActionBar?.title}\"")
        texts(activity.findViewById(R.id.contentFrame)).forEach { println("  $it") }
        val menu = activity.drawer.expandableListAdapter
        println("Drawer: " + (0 until menu.groupCount).joinToString(", ") { menu.getGroup(it).toString() })

        // A view that has not been laid out has zero size and draws nothing, so the decor view is
        // measured and laid out at exactly 1080 by 1920 first.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshot-main.png")
        // PNG is lossless, so the quality value 100 has no effect. The relative path resolves
        // against the working directory.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * Collects the text of visible TextViews depth first, in child order. A hidden group drops its
     * whole subtree, and Buttons are listed too because they are TextViews.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf("[${view.javaClass.simpleName}] ${view.text}")
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
