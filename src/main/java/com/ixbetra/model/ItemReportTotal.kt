/*
 * Holds one month's delivery and dry totals and carries them as a Parcelable, writing month and
 * then the two counts and reading them back in that order; a null month reads back as empty.
 */
package com.ixbetra.model

import android.os.Parcel
import android.os.Parcelable

class ItemReportTotal() : Parcelable {
    var month: String = ""
    var deliveryTotal: Int = 0
    var dryTotal: Int = 0

    // Constructor que recibe un Parcel
    constructor(parcel: Parcel) : this() {
        month = parcel.readString() ?: ""
        // Reads must follow the order in writeToParcel, or the counts land in the wrong fields.
        deliveryTotal = parcel.readInt()
        dryTotal = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(month)
        parcel.writeInt(deliveryTotal)
        parcel.writeInt(dryTotal)
    }

    companion object CREATOR : Parcelable.Creator<ItemReportTotal> {
        override fun createFromParcel(parcel: Parcel): ItemReportTotal {
            return ItemReportTotal(parcel)
        }

        override fun newArray(size: Int): Array<ItemReportTotal?> {
            return arrayOfNulls(size)
        }
    }
}
