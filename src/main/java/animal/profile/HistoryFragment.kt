/*
 * Shows one animal's event history as a list and opens the chosen event's detail in an embedded
 * frame. The animal is named by the caption of the UserState passed in the arguments. onCreateView
 * reads every Fichas row with that RP and builds one Record per row for RecordAdapter. For each
 * row it fills in the event description and colour, the treatment and participant descriptions
 * and, for type "2", the bull's nickname. A click stores the row's position in selected and calls
 * showRecord, which hands that Record and the UserState to a new EventFragment. The position is
 * saved with the instance state, and the same record is reopened once a recreated view has rebuilt
 * the list.
 */
package animal.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.event.EventFragment
import app.sync2.DatabaseConfig
import app.ui.adapter.RecordAdapter
import cattle.records.CattleDbHelper
import com.ixbetra.R
import com.ixbetra.UserState
import java.io.IOException
import java.nio.charset.StandardCharsets

class HistoryFragment : Fragment() {
    /**
     * Caption of the UserState, used as the RP key of the Fichas query; while it is null nothing
     * is loaded, saved or reopened.
     */
    private var rp: String? = null
    lateinit var listview: ListView
    /**
     * Dato1 to Dato27 of the row being read, reassigned to a new 27-slot array for every row.
     */
    private lateinit var data: Array<String?>
    /**
     * Set to an empty list in onCreateView, so showRecord must not run before the view is created.
     */
    private var items: ArrayList<Record>? = null
    private var adapter: ArrayAdapter<Record>? = null
    /**
     * Colour and description of the current row's event, cleared to empty text after each row is
     * added; before the first row they are null.
     */
    private var color: String? = null
    private var description: String? = null
    /**
     * Participant and treatment texts for the current row, reset at the start of every row.
     */
    private var participantDescription: String? = null
    private var treatmentDescription: String? = null
    /**
     * Position of the last clicked row; it is saved under "Seleccionado" and passed to showRecord
     * on restore.
     */
    private var selected = 0
    /**
     * Container R.id.Frame that holds the EventFragment; it becomes visible only once a record is
     * shown.
     */
    private var frame: FrameLayout? = null
    private var userState: UserState? = null


    /**
     * The key written here is read back in onCreateView; with no RP there is no list, so no
     * position is stored.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        if (rp != null)
            savedInstanceState.putInt("Seleccionado", selected)
    }

    /**
     * Builds the argument bundle from items[i] and places a new EventFragment in the frame,
     * replacing any detail already shown there.
     */
    fun showRecord(i: Int) {
        // An empty history has no record to show, so the frame stays as it is.
        if (items!!.size == 0)
            return

        val currentRecord = items!![i]

        frame!!.visibility = View.VISIBLE
        // The child fragment manager keeps the detail inside this fragment's own view rather than
        // the activity's.
        val fm = childFragmentManager
        // The screen is set before the detail fragment is built, so the UserState passed in its
        // arguments already carries it; a calf's history stays on "Crias".
        if (userState!!.getScreen() != "Crias") userState!!.setScreen("Ficha")
        val args = Bundle().apply {
            putString("TipoEvento", currentRecord.eventType)
            // Number and description, as the event list shows them: "12 - Servicio".
            putString("Evento", "${currentRecord.eventNumber} - ${currentRecord.event}")
            putString("TratamientoId", currentRecord.treatmentId)
            putString("ParticipanteId", currentRecord.participantId)
            putString("Tratamiento", currentRecord.treatment)
            putString("Participante", currentRecord.participant)
            putStringArray("Datos", currentRecord.data)
            putString("RP", rp)
            putString("Fecha", currentRecord.date)
            // The same UserState, under the key this fragment reads it from, so the detail screen
            // gets the screen name set above.
            putParcelable("datos", userState)
            putBoolean("modificado", currentRecord.modified)
        }
        val fragment = EventFragment()
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.Frame, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // The arguments are attached before commit, so the fragment has them when the transaction
        // creates it.
        fragment.arguments = args
        transaction.commit()
    }

    /**
     * Loads the history synchronously while the view is inflated, attaches the adapter and click
     * handler, then reopens a saved selection.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreate(savedInstanceState)

        return inflater.inflate(R.layout.animal_history, container, false).apply {
            listview = this.findViewById(R.id.fichaListView)
            val args = requireArguments()
            // The UserState must be present under "datos"; the non-null asserts below fail
            // otherwise.
            userState = args.getParcelable<UserState>("datos")
            frame = findViewById(R.id.Frame)
            rp = userState!!.getCaption()
            items = arrayListOf()

            if (rp != null) {
                // The database file is chosen by the UserState's database name.
                val dbHelper = CattleDbHelper(
                    activity,
                    userState!!.getDbName(),
                    null,
                    DatabaseConfig.DB_VERSION
                )
                try {
                    // Only when the database passes this check are rows read and the adapter
                    // attached; otherwise the list stays without an adapter.
                    if (dbHelper.checkDatabase()) {
                        dbHelper.openDatabase()
                        val cursor =
                            dbHelper.query("Fichas", null, "RP=?", arrayOf(rp!!), null, null, null)
                        while (cursor.moveToNext()) {
                            data = arrayOfNulls(27)
                            // No treatment or participant unless this row's ids name one.
                            treatmentDescription = ""
                            participantDescription = ""
                            val date = cursor.getString(cursor.getColumnIndexOrThrow("Fecha"))
                            val eventType: String =
                                cursor.getString(cursor.getColumnIndexOrThrow("TipoEvento"))
                            val eventNumber: String =
                                cursor.getString(cursor.getColumnIndexOrThrow("NroEvento"))
                            val treatmentId: String? =
                                cursor.getString(cursor.getColumnIndexOrThrow("idTrat"))
                            val participantId: String? =
                                cursor.getString(cursor.getColumnIndexOrThrow("idpart"))
                            // Only the text "1" counts as modified; null or any other value gives
                            // false.
                            val modified =
                                cursor.getString(cursor.getColumnIndexOrThrow("Modificado")) == "1"
                            data[0] = cursor.getString(cursor.getColumnIndexOrThrow("Dato1"))
                            data[1] = cursor.getString(cursor.getColumnIndexOrThrow("Dato2"))
                            data[2] = cursor.getString(cursor.getColumnIndexOrThrow("Dato3"))
                            data[3] = cursor.getString(cursor.getColumnIndexOrThrow("Dato4"))
                            data[4] = cursor.getString(cursor.getColumnIndexOrThrow("Dato5"))
                            data[5] = cursor.getString(cursor.getColumnIndexOrThrow("Dato6"))
                            data[6] = cursor.getString(cursor.getColumnIndexOrThrow("Dato7"))
                            data[7] = cursor.getString(cursor.getColumnIndexOrThrow("Dato8"))
                            data[8] = cursor.getString(cursor.getColumnIndexOrThrow("Dato9"))
                            data[9] = cursor.getString(cursor.getColumnIndexOrThrow("Dato10"))
                            data[10] = cursor.getString(cursor.getColumnIndexOrThrow("Dato11"))
                            data[11] = cursor.getString(cursor.getColumnIndexOrThrow("Dato12"))
                            data[12] = cursor.getString(cursor.getColumnIndexOrThrow("Dato13"))
                            data[13] = cursor.getString(cursor.getColumnIndexOrThrow("Dato14"))
                            data[14] = cursor.getString(cursor.getColumnIndexOrThrow("Dato15"))
                            data[15] = cursor.getString(cursor.getColumnIndexOrThrow("Dato16"))
                            data[16] = cursor.getString(cursor.getColumnIndexOrThrow("Dato17"))
                            data[17] = cursor.getString(cursor.getColumnIndexOrThrow("Dato18"))
                            data[18] = cursor.getString(cursor.getColumnIndexOrThrow("Dato19"))
                            data[19] = cursor.getString(cursor.getColumnIndexOrThrow("Dato20"))
                            data[20] = cursor.getString(cursor.getColumnIndexOrThrow("Dato21"))
                            data[21] = cursor.getString(cursor.getColumnIndexOrThrow("Dato22"))
                            data[22] = cursor.getString(cursor.getColumnIndexOrThrow("Dato23"))
                            data[23] = cursor.getString(cursor.getColumnIndexOrThrow("Dato24"))
                            data[24] = cursor.getString(cursor.getColumnIndexOrThrow("Dato25"))
                            data[25] = cursor.getString(cursor.getColumnIndexOrThrow("Dato26"))
                            data[26] = cursor.getString(cursor.getColumnIndexOrThrow("Dato27"))
                            // Type "0" is the milk control, which takes a fixed black colour and
                            // description instead of the SQEvento lookup.
                            if (eventType != "0") {
                                val query =
                                    "SELECT SQEvento.NroEv, SQEvento.TipoEv, SQEvento.Descripcion, SQTEvent.color FROM SQEvento inner join SQTEvent on TipoEv = Tipo where SQEvento.NroEv= ?"
                                // Looks up the event by its number, joined to its type for the
                                // colour; if several rows match, the last one read wins.
                                val eventCursor = dbHelper.writableDatabase.rawQuery(query, arrayOf(eventNumber))
                                if (eventCursor != null) {
                                    while (eventCursor.moveToNext()) {
                                        color =
                                            eventCursor.getString(eventCursor.getColumnIndexOrThrow("Color"))
                                        description =
                                            eventCursor.getString(eventCursor.getColumnIndexOrThrow("Descripcion"))
                                    }
                                }
                                eventCursor!!.close()
                            } else {
                                color = "000000"
                                description = "Control Lechero"
                            }
                            // For example, a row with type "0" gets colour "000000" and
                            // description "Control Lechero" and skips the lookups below.
                            val isControl = eventType == "0"
                            // Types 12 and 19 and the milk control skip both lookups.
                            if (eventType != "12" && eventType != "19" && !isControl) {
                                // A null or "0" treatment id means the row has no treatment, so
                                // the description stays empty.
                                if (treatmentId != null && treatmentId != "0") {
                                    val treatmentCursor = dbHelper.query(
                                        "SQTratam",
                                        null,
                                        "NroTrat=?",
                                        arrayOf(treatmentId),
                                        null,
                                        null,
                                        null
                                    )
                                    if (treatmentCursor != null) {
                                        while (treatmentCursor.moveToNext()) {
                                            // The description is stored as a blob and decoded as
                                            // UTF-8; with several matches, the last one is kept.
                                            val blob =
                                                treatmentCursor.getBlob(treatmentCursor.getColumnIndexOrThrow("Descripcion"))
                                            treatmentDescription =
                                                String(blob, StandardCharsets.UTF_8)
                                        }
                                        treatmentCursor.close()
                                    }
                                } else {
                                    treatmentDescription = ""
                                }
                                // The participant is resolved in the same way as the treatment,
                                // with null or "0" meaning none.
                                if (participantId != null && participantId != "0") {
                                    val participantCursor = dbHelper.query(
                                        "SQPartic",
                                        null,
                                        "NroPart=?",
                                        arrayOf(participantId),
                                        null,
                                        null,
                                        null
                                    )
                                    if (participantCursor != null) {
                                        while (participantCursor.moveToNext()) {
                                            val blob =
                                                participantCursor.getBlob(participantCursor.getColumnIndexOrThrow("Descripcion"))
                                            participantDescription =
                                                String(blob, StandardCharsets.UTF_8)
                                        }
                                        participantCursor.close()
                                    }
                                } else {
                                    participantDescription = ""
                                }
                            }
                            // For type "2", Dato1 holds the bull's number, which is replaced by
                            // its nickname from SQToros when one is set.
                            if (eventType == "2") {
                                val bullCursor = dbHelper.query(
                                    "SQToros", null, "Toro=?", arrayOf(data[0].toString()), null, null, null
                                )
                                if (bullCursor != null) while (bullCursor.moveToNext()) {
                                    // An empty or null nickname keeps the number.
                                    if (!bullCursor.getString(bullCursor.getColumnIndexOrThrow("Apodo")).isNullOrEmpty())  // Sino esta cargado el apodo del toro se deja el número
                                        data[0] = bullCursor.getString(bullCursor.getColumnIndexOrThrow("Apodo"))
                                }
                                bullCursor!!.close()
                            }
                            // Each Record gets this row's own data array, so later rows write into
                            // a new array rather than the one already handed over.
                            items!!.add(
                                Record(
                                    date,
                                    eventType,
                                    eventNumber,
                                    treatmentId,
                                    treatmentDescription,
                                    participantId,
                                    participantDescription,
                                    data,
                                    description,
                                    color,
                                    modified
                                )
                            )
                            // Clearing here means a later row whose event lookup finds nothing
                            // gets empty text instead of this row's values.
                            color = ""
                            description = ""
                        }
                        cursor.close()
                        // The adapter is built once, after all rows are read, so the list appears
                        // complete in a single pass.
                        adapter = RecordAdapter(activity, R.layout.itemf, items)
                        listview.adapter = adapter
                        // The clicked position is stored before showing the detail, so a later
                        // save records the record on screen.
                        listview.onItemClickListener = AdapterView.OnItemClickListener { _, view, position, _ ->
                            selected = position
                            view.isSelected = true
                            showRecord(selected)
                        }
                    }
                } catch (ex: IOException) {
                    // A failure while opening or reading leaves the list with whatever was loaded,
                    // and the view is still returned.
                    ex.printStackTrace()
                }
            }
            // This runs after the list is rebuilt, so the saved position indexes the fresh items;
            // a missing key reads as 0.
            if (savedInstanceState != null) {
                selected = savedInstanceState.getInt("Seleccionado")
                if (rp != null) {
                    showRecord(selected)
                }
            } else {
                // A fresh view starts on the first row, though no detail is opened until a row is
                // clicked.
                selected = 0
            }
        }
    }
}
