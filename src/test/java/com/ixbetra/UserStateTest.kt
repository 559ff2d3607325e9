/*
 * Checks that a UserState written to a Parcel and read back through CREATOR keeps every field set
 * here. Each field has a distinct value, so two fields that are swapped would show up.
 */
package com.ixbetra

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserStateTest {
    @Test
    fun comesBackWholeFromAParcel() {
        val state = UserState().apply {
            userName = "Tambo Sur"; dbName = "/data/sur.db"; caption = "1234"; nickname = "V"
            screen = "Ficha"; owner = "ana@x.com"; notes = "L2"; hba = "77"; setUpdatedAt(42L)
            category = "Vaca"; stage = "Seca"; items = arrayListOf("1", "2"); active = true
        }
        val parcel = Parcel.obtain()
        state.writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the data, so it is rewound before reading.
        parcel.setDataPosition(0)
        val back = UserState.CREATOR.createFromParcel(parcel)
        with(back) {
            assertEquals(listOf("Tambo Sur", "/data/sur.db", "1234", "V", "Ficha", "ana@x.com", "L2", "77"),
                listOf(userName, dbName, caption, nickname, screen, owner, notes, hba))
            assertEquals(listOf(42L, "Vaca", "Seca", listOf("1", "2"), true),
                listOf(updatedAt, category, stage, items, active))
        }
        // Reading must consume exactly what was written. A field that is written but never read
        // would leave the position short of the data size.
        assertEquals(parcel.dataSize(), parcel.dataPosition())
    }
}
