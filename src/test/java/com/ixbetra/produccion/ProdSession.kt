package com.ixbetra.produccion

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.model.ProductionFragment
import app.model.ProductionSampleFragment
import com.ixbetra.R
import com.ixbetra.drawer.DrawerActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowPopupMenu
import testing.drawer
import testing.mainWithSampleTambo
import testing.next
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Drives a milk-control session the way a user does: the set-up form, then the sheets. */
internal object ProdSession {
    val app get() = RuntimeEnvironment.getApplication()
    val temp get() = File(app.filesDir, "Temp")

    fun day(daysAgo: Long): String = LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))

    /**
     * Drawer "Producción" on a fresh main screen with the sample tambo chosen. The sheets' lists are
     * static, so a new test starts them empty; drafts are written at once.
     */
    fun form(): Produccion {
        // Runs AsyncTasks on the calling thread, so their work is done before the next line of the
        // test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run)
        ProductionFragment.recordsByTab = null
        ProductionSampleFragment.sampleListsByTab = null
        return drawer(mainWithSampleTambo(), 3, Produccion::class.java)
    }

    /** Fills the set-up form and taps "Comenzar". */
    fun setUp(samples: Boolean, milking: Int = R.id.ordene1, date: String = day(0), lot: String = "",
              stage: String = "2", form: Produccion = form()): Produccion {
        form.findViewById<EditText>(R.id.fecha).setText(date)
        form.findViewById<RadioButton>(milking).isChecked = true
        form.findViewById<EditText>(R.id.loteGeneral).setText(lot)
        form.findViewById<EditText>(R.id.tanda).setText(stage)
        form.findViewById<CheckBox>(R.id.muestras).isChecked = samples
        form.findViewById<Button>(R.id.comenzar).performClick()
        return form
    }

    private fun screen(samples: Boolean) = if (samples) ProdViewSample::class.java else ProdView::class.java

    /** A new session, on a fresh start unless [form] is given: what an earlier one left in Temp is dropped first. */
    fun session(samples: Boolean, milking: Int = R.id.ordene1, date: String = day(0), lot: String = "",
                form: () -> Produccion = ::form): DrawerActivity {
        // listFiles gives null while Temp does not exist yet. Emptying it keeps the form from
        // resuming an earlier test's draft instead of starting a new session.
        temp.listFiles()?.forEach { it.delete() }
        return next(setUp(samples, milking, date, lot, form = form()), screen(samples)).also { frame() }
    }

    /** The user leaves the sheets for "Producción" in their drawer, which resumes the draft. */
    fun back(a: DrawerActivity) = next(drawer(a, 3, Produccion::class.java), screen(a is ProdViewSample)).also { frame() }

    /**
     * Advances the paused main looper by 300 ms and runs everything due in that span, including
     * delayed posts.
     */
    fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    fun sheets(a: Activity): List<*> = if (a is ProdView) ProdView.getSheets() else ProdViewSample.getSheets()
    fun pager(a: Activity): ViewPager = a.findViewById(R.id.pager)
    fun rows(a: Activity): RecyclerView =
        (sheets(a)[pager(a).currentItem] as Fragment).requireView().findViewById(R.id.recyclerView1)
    fun row(a: Activity, i: Int): View {
        // Lets the list lay out first. findViewHolderForAdapterPosition gives null for a position
        // with no bound view, and the !! would then throw.
        frame()
        return rows(a).findViewHolderForAdapterPosition(i)!!.itemView
    }
    fun text(a: Activity, i: Int, id: Int) = row(a, i).findViewById<TextView>(id).text.toString()
    fun rps(a: Activity) = (0 until rows(a).adapter!!.itemCount).map { text(a, it, R.id.RP) }

    /** Types into a cell; the value is taken when the cell loses focus. */
    fun type(a: Activity, i: Int, id: Int, value: String) {
        val cell = row(a, i).findViewById<EditText>(id)
        // The focus has to be on the cell before the text is set, so that a later focus change
        // commits it.
        cell.requestFocus()
        cell.setText(value)
    }

    fun next(a: Activity, i: Int, id: Int) {
        row(a, i).findViewById<EditText>(id).onEditorAction(EditorInfo.IME_ACTION_NEXT)
        frame()
    }

    /** Moves the focus to the search box, so that the cell being typed loses it. */
    fun blur(a: Activity) {
        a.findViewById<View>(R.id.botonmas).requestFocus()
        frame()
    }

    /** Opens the search panel, types the RP and picks it: by Enter when it is the only match. */
    fun add(a: Activity, rp: String) {
        a.findViewById<View>(R.id.botonmas).performClick()
        val input = a.findViewById<EditText>(R.id.inputSearch)
        input.setText(rp)
        // A real wait: idling the looper does not wait for work on other threads.
        Thread.sleep(50)
        frame()
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        frame()
    }

    fun close(a: Activity) {
        a.findViewById<View>(R.id.cerrarButton).performClick()
        frame()
    }

    /** Long-presses a row and picks an item of its menu. */
    fun menu(a: Activity, i: Int, item: Int) {
        row(a, i).performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        frame()
    }

    fun tap(a: Activity, rp: String) {
        val list = a.findViewById<ListView>(R.id.listView)
        // Throws when the RP is not in the list, so a missing RP fails the test here.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == rp }
        list.performItemClick(null, position, position.toLong())
        frame()
    }

    fun read(tag: String) {
        // Only receivers registered through LocalBroadcastManager in this process get the tag.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("bt-read").putExtra("bt-read", tag))
        frame()
    }

    /** What the first sheet's draft file in Temp holds. */
    fun draft(a: Activity) = File(temp, if (a is ProdViewSample) "produccion-muestra-0.txt" else "produccion-0.txt").readText()

    fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    fun answer(button: Int) {
        dialog().getButton(button).performClick()
        frame()
    }

    /**
     * The column order is the one the tests' expected rows follow.
     */
    fun fichas(where: String) = query("SELECT RP, Fecha, Dato1, Dato6, Dato7, Dato23, Dato24, Dato27 FROM Fichas WHERE $where")

    /**
     * Opens the database read-write by path and closes the cursor and the database afterwards. An
     * SQL NULL comes back as null, which the tests compare against.
     */
    fun query(sql: String): List<List<String?>> =
        SQLiteDatabase.openDatabase(DrawerActivity.userState.dbName, null, 0).use { db ->
            db.rawQuery(sql, null).use { c ->
                generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
            }
        }
}
