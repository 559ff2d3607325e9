/*
 * Writes an ItemReport row and an ItemReportTotal into a Parcel, reads each back through its
 * CREATOR, and checks that every field that was set survives the trip. It runs under Robolectric,
 * so the framework Parcel works on the JVM.
 */
package com.ixbetra.model

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ItemReportParcelTest {
    private fun <T> roundTrip(item: Parcelable, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // writeToParcel leaves the position at the end of the data, so without rewinding,
        // createFromParcel would start reading past what was written.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    }

    @Test
    fun reportRowAndTotalsComeBackThroughAParcel() {
        val row = ItemReport().apply {
            rp = "1234"; nroRp = "7"; nextDelivery = "01/05/25"; nextDry = "01/03/25"
            condition = "Preñada"; lastLactancy = "3"; bull = "Toro 9"
        }
        with(roundTrip(row, ItemReport.CREATOR)) {
            assertEquals(listOf("1234", "7", "01/05/25", "01/03/25", "Preñada", "3", "Toro 9"),
                listOf(rp, nroRp, nextDelivery, nextDry, condition, lastLactancy, bull))
        }
        val totals = roundTrip(ItemReportTotal().apply { month = "05/2025"; deliveryTotal = 4; dryTotal = 9 },
            ItemReportTotal.CREATOR)
        assertEquals(listOf("05/2025", 4, 9), listOf(totals.month, totals.deliveryTotal, totals.dryTotal))
    }
}
