package app.event

/**
 * One unsynced Fichas row as the history list shows it: data holds Dato1..Dato27, color is the
 * event type's "RRGGBB" colour without '#'.
 */
class HistoryItem(
    val rp: String,
    val date: String,
    val eventType: String,
    val eventNumber: String,
    val treatmentId: String?,
    val treatmentDescription: String?,
    val participantId: String?,
    val participantDescription: String?,
    val data: Array<String?>,
    val description: String,
    val color: String?
) {
    // The text of the row's event column.
    val event: String get() = description
}
