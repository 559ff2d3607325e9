package app.report

import android.app.Activity
import app.event.HistoryItem

class EventRepository {
    fun loadUnsyncedRecords(activity: Activity, tamboRoute: String): ArrayList<HistoryItem> = TODO()
}
