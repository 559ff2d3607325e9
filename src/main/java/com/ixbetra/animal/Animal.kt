package com.ixbetra.animal

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import animal.profile.AnimalProfileFragment
import animal.profile.HistoryFragment
import com.ixbetra.BusquedaRP
import com.ixbetra.CreateEvent
import com.ixbetra.Nota
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.drawer.DrawerActivity

/**
 * The record of one animal ("Ficha"): its card and its history for the RP in userState.caption,
 * with a new event, its note and another search in the menu. Without an RP it opens the search,
 * which comes back here with the one picked.
 */
open class Animal : DrawerActivity() {
    /** The screen name that BusquedaRP, CreateEvent, Nota and EventFragment route by. */
    protected open val screen = "Ficha"

    /**
     * Open, so Calf can add its own test.
     */
    protected open fun hasAnimal() = userState.caption != null

    protected open fun profileFragment(): Fragment = AnimalProfileFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tamboPath = screen
        // A missing "datos" extra throws here.
        userState = intent.getParcelableExtra<UserState>("datos")!!
        if (userState.userName != null) {
            super.updateTamboGroup(userState.userName)
        }
        if (!hasAnimal()) {
            // "BusquedaRP" lets the search create a new animal and open it here.
            search(if (screen == "Ficha") "BusquedaRP" else screen)
            // Finished, so a record without an animal never stays on the back stack.
            finish()
            return
        }
        // Set before the fragments get userState, so they see this screen.
        userState.screen = screen
        title = userState.userName + " - " + userState.caption
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentFrame!!.addView(inflater.inflate(R.layout.ficha_animal, null, false), 0)
        // After recreation the fragment manager restores both fragments with their arguments, so
        // they are not replaced again.
        if (savedInstanceState == null) showAnimal()
    }

    /**
     * Set only in onRestart, so the first onStart after onCreate does not load the fragments a
     * second time.
     */
    private var restarted = false

    override fun onRestart() {
        super.onRestart()
        restarted = true
    }

    /** Back from an event, a note or another animal: reload this animal's card and history. */
    override fun onStart() {
        super.onStart()
        if (restarted) {
            restarted = false
            // Reread from the intent, because search and the menu have set userState.screen to
            // their own origin.
            userState = intent.getParcelableExtra<UserState>("datos")!!
            userState.screen = screen
            showAnimal()
        }
    }

    private fun showAnimal() {
        val args = Bundle()
        args.putParcelable("datos", userState)
        val profile = profileFragment()
        profile.arguments = args
        val history = HistoryFragment()
        // A copy, so each fragment owns its arguments Bundle.
        history.arguments = Bundle(args)
        supportFragmentManager.beginTransaction()
            .replace(R.id.perfil, profile)
            .replace(R.id.historial, history)
            .commit()
    }

    private fun search(origin: String) {
        userState.screen = origin
        val intent = Intent(this, BusquedaRP::class.java)
        intent.putExtra("datos", userState)
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.ficha_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The drawer toggle gets the first claim on the home button.
        if (drawerToggle!!.onOptionsItemSelected(item)) {
            return true
        }
        // Reset before each action, because a search started earlier changed it.
        userState.screen = screen
        when (item.itemId) {
            R.id.nuevoEvento -> {
                val intent = Intent(this, CreateEvent::class.java)
                intent.putExtra("datos", userState)
                startActivity(intent)
            }
            R.id.notas -> {
                val intent = Intent(this, Nota::class.java)
                intent.putExtra("datos", userState)
                startActivity(intent)
            }
            R.id.buscar -> search(screen)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
