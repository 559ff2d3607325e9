package com.ixbetra.calf

import androidx.fragment.app.Fragment
import calfprofile.CalfProfileFragment
import com.ixbetra.animal.Animal

/**
 * The record of one calf ("Crias"): as Animal, with the calf card. BusquedaRP marks a calf it
 * picked with nickname "C"; any other caption opens the calf search.
 */
class Calf : Animal() {
    override val screen = "Crias"

    /**
     * A caption without nickname "C" counts as no calf, so the search runs with origin "Crias".
     */
    override fun hasAnimal() = userState.caption != null && userState.nickname == "C"

    override fun profileFragment(): Fragment = CalfProfileFragment()
}
