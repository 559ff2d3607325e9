package animal.profile

/**
 * One Fichas row of an animal as HistoryFragment lists it: event is the SQEvento description and
 * color its SQTEvent colour ("RRGGBB", no '#'); data holds Dato1..Dato27.
 */
class Record(
    val date: String,
    val eventType: String,
    val eventNumber: String,
    val treatmentId: String?,
    val treatment: String?,
    val participantId: String?,
    val participant: String?,
    val data: Array<String?>,
    val event: String?,
    val color: String?,
    val modified: Boolean
)
