package com.ixbetra.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The rows of a "Parir y Secar" report and its monthly totals; handed to the report screens as a
 * Parcelable, items first, then totals.
 */
class ReportResults() : Parcelable {
    /**
     * readTypedList fills these lists in place, so they must exist before the Parcel constructor
     * reads.
     */
    var items: ArrayList<ItemReport> = ArrayList()
    var totals: ArrayList<ItemReportTotal> = ArrayList()

    /**
     * Reads in the order writeToParcel writes, items then totals. Change both together.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readTypedList(items, ItemReport.CREATOR)
        parcel.readTypedList(totals, ItemReportTotal.CREATOR)
    }

    /**
     * Holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(items)
        parcel.writeTypedList(totals)
    }

    companion object CREATOR : Parcelable.Creator<ReportResults> {
        override fun createFromParcel(parcel: Parcel): ReportResults = ReportResults(parcel)

        override fun newArray(size: Int): Array<ReportResults?> = arrayOfNulls(size)
    }
}
