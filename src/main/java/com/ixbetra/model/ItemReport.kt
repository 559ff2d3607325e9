/*
 * Holds one report row of seven text fields and lets it pass between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order and the Parcel constructor reads
 * them back in that same order, so the two must change together; a null string read back becomes
 * empty.
 */
package com.ixbetra.model

import android.os.Parcel
import android.os.Parcelable

class ItemReport() : Parcelable {
    var rp: String = ""
    var nroRp: String = ""
    var nextDelivery: String = ""
    var nextDry: String = ""
    var condition: String = ""
    var lastLactancy: String = ""
    var bull: String = ""

    // Constructor que recibe un Parcel
    constructor(parcel: Parcel) : this() {
        rp = parcel.readString() ?: ""
        nroRp = parcel.readString() ?: ""
        nextDelivery = parcel.readString() ?: ""
        nextDry = parcel.readString() ?: ""
        condition = parcel.readString() ?: ""
        lastLactancy = parcel.readString() ?: ""
        bull = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rp)
        parcel.writeString(nroRp)
        parcel.writeString(nextDelivery)
        parcel.writeString(nextDry)
        parcel.writeString(condition)
        parcel.writeString(lastLactancy)
        parcel.writeString(bull)
    }

    /**
     * Named CREATOR, which Android looks up to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ItemReport> {
        override fun createFromParcel(parcel: Parcel): ItemReport {
            return ItemReport(parcel)
        }

        override fun newArray(size: Int): Array<ItemReport?> {
            return arrayOfNulls(size)
        }
    }
}
