/*
 * Drives a screen that lists animals from the database named by userState.dbName and saves one
 * event row per animal into the Fichas table. onCreate loads the animal list and the event,
 * participant and treatment lookups once. It wires them into a RecyclerView adapter and three
 * autocomplete fields, then sets the remaining-count label. An animal can be selected by a tap on
 * a row (which reaches this class as an rp-selected broadcast), by search plus Enter, or by a
 * bt-read broadcast; all of these end in selectRp, which fills the companion's selectedRp. The
 * picked event type in eventType decides both which extra fields updateEventVisibility shows and
 * which Dato columns the save listener writes.
 */
package com.ixbetra.tacto

import android.app.Activity
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.event.SessionData
import app.report.AnimalRepository
import adapter.RpAdapter

import cattle.records.CattleDbHelper
import cattle.records.CattleRecords

import com.ixbetra.BusquedaHBA
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.drawer.DrawerActivity
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics

import fragment.RpFragment

import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Objects

/**
 * userState, read by almost every member, is set from the "datos" extra in onCreate and must be in
 * place before any listener or the options menu reads it.
 */
class Tacto : DrawerActivity() {
    /**
     * Null until onCreate loads it; onRestoreInstanceState reads it with !!, and its outer catch
     * absorbs the NullPointerException that throws while it is null.
     */
    private var rpList: ArrayList<SessionData>? = null
    /**
     * Each keystroke here filters rpAdapter through textWatcher; Enter with exactly one visible
     * row selects that row.
     */
    lateinit var inputSearch: EditText
    /**
     * Its visible text is what the save listener stores in the Fecha column, always formatted as
     * dd/MM/yyyy by onCreate or the date picker.
     */
    private var dateButton: Button? = null
    private var eventAutocomplete: AutoCompleteTextView? = null
    private var participantAutocomplete: AutoCompleteTextView? = null
    private var treatmentAutocomplete: AutoCompleteTextView? = null
    private var saveButton: Button? = null
    private var recyclerView: RecyclerView? = null
    private var rpText: TextView? = null
    private var detailsLayout: LinearLayout? = null
    private var motivoText: TextView? = null
    lateinit var totalTv: TextView
    private lateinit var botonMoreInfo: Button
    /**
     * Id of the picked event, found in eventIds by the text before the first " - "; null until a
     * pick, and compared with the field text again before each save.
     */
    private var eventType: String? = null
    private var rpAdapter: RpAdapter? = null

    /**
     * Display strings for the event dropdown; each must begin with an eventIds key followed by " -
     * ", since the pick listener and the save check both split on that separator.
     */
    private var eventNames: ArrayList<String>? = null
    lateinit var participants: ArrayList<String>
    lateinit var treatments: ArrayList<String>

    /**
     * Maps the leading part of an event display string to the type id stored in TipoEvento.
     */
    private var  eventIds :HashMap<String, String>? = null

    /**
     * Keyed by the full participant display text, so only text matching an entry exactly yields an
     * id on save.
     */
    private var   participantIds : HashMap<String, String>? = null

    /**
     * Keyed by the full treatment display text, with the same exact-match rule as participantIds.
     */
    private var  treatmentIds: HashMap<String, String>? = null

    /**
     * Only onTextChanged acts: it passes the full current text to the adapter's filter. The
     * watcher is removed again in onDestroy.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            cs: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // rpAdapter is always assigned in onCreate before this watcher is attached, so it is
            // non-null whenever text changes.
            rpAdapter!!.filter.filter(cs)
        }

        override fun afterTextChanged(s: Editable) {}
    }


    /**
     * Shows at most one of three extra layouts: "2" shows Servicio and binds the selectToro
     * button, "11" shows VariosLayout, "27" shows EstadoCorporalLayout, and any other value, null
     * included, hides all three. The save listener branches on the same three strings to fill
     * Dato1 and Dato2, so the two must change together.
     */
    private fun updateEventVisibility(tipoEvento: String?) {
        val rpdato = findViewById<LinearLayout>(R.id.VariosLayout)
        val estadoCorporal = findViewById<LinearLayout>(R.id.EstadoCorporalLayout)

        val Servicio = findViewById<LinearLayout>(R.id.Servicio)

        when (tipoEvento) {
            "2" -> {
                Servicio.visibility = View.VISIBLE
                // setOnClickListener replaces any earlier handler, so choosing type "2" repeatedly
                // still leaves one handler on the button.
                bindHbaButton()
                rpdato.visibility = View.GONE
                estadoCorporal.visibility = View.GONE
            }
            "11" -> {
                Servicio.visibility = View.GONE
                rpdato.visibility = View.VISIBLE
                estadoCorporal.visibility = View.GONE
            }
            "27" -> {

                Servicio.visibility = View.GONE
                rpdato.visibility = View.GONE
                estadoCorporal.visibility = View.VISIBLE
            }
            else -> {
                Servicio.visibility = View.GONE
                rpdato.visibility = View.GONE
                estadoCorporal.visibility = View.GONE
            }
        }
    }

    /**
     * Opens RpFragment as a dialog with the current RP and userState as arguments; while
     * selectedRp is still blank, a click does nothing.
     */
    private var moreInfoClickListener = View.OnClickListener {
        if (selectedRp != "") {

            val fm = supportFragmentManager
            val mensajeRp = RpFragment()
            val args = Bundle()
            args.putString("rp", selectedRp)
            args.putParcelable("userState", userState)

            mensajeRp.arguments = args
            mensajeRp.show(fm, "Sample Fragment")
        }
    }

    /**
     * Sets userState.screen before handing userState to BusquedaHBA; request code 3 routes the
     * reply to the branch in onActivityResult that fills HBAToro.
     */
    fun bindHbaButton() {
        val bttHba = findViewById<Button>(R.id.selectToro)

        bttHba.setOnClickListener {

            userState.screen = "Tacto"
            val intent = Intent(this, BusquedaHBA::class.java)
            intent.putExtra("datos", userState)
            startActivityForResult(intent, 3)
        }
    }

    private var saveClickListener = View.OnClickListener {

        // For text "5 - X" the key is "5", which must map in eventIds to the current eventType;
        // this rejects text edited by hand after the pick.
        val event = eventAutocomplete!!.text.toString()
        // An empty field, or typed text that is not the picked event, has no type to save under.
        if (eventType == null || eventIds?.get(event.split(" - ".toRegex())[0]) != eventType) {
            Toast.makeText(this, "Primero seleccione evento", Toast.LENGTH_SHORT)
                .show()
            return@OnClickListener
        }
        // A new helper is opened on every save, and only the writable database is closed
        // afterwards. Nothing is written when checkDatabase returns false.
        val dbHelper = CattleDbHelper(
            this@Tacto,
            userState.dbName, null, dbVersion
        )
        try {
            if (dbHelper.checkDatabase()) {
                val Fecha: String
                val idParticipante: String?
                val idTratamiento: String?
                dbHelper.openDatabase()
                val modDb = dbHelper.writableDatabase
                Fecha = dateButton!!.text.toString()
                // A blank field stores an empty string, while text that is not a key of
                // participantIds stores null, since a map lookup returns null for a missing key.
                // The treatment field below follows the same rule.
                idParticipante = if (participantAutocomplete!!.text.length > 0) {
                    participantIds!![participantAutocomplete!!.text.toString()]

                } else {
                    ""
                }
                idTratamiento = if (treatmentAutocomplete!!.text.length > 0) {
                    treatmentIds!![treatmentAutocomplete!!.text.toString()]

                } else {
                    ""
                }
                // Only element 0 is used as NroEvento; the check above already ensured it is an
                // eventIds key.
                val evento = eventAutocomplete!!.text.toString().split(" - ".toRegex()).toTypedArray()
                val values = ContentValues()
                values.put("idPart", idParticipante)
                values.put("idTrat", idTratamiento)
                values.put("idTambo", userState.hba)

                // selectedRp is the companion value set by selectRp or the rp-selected receiver.
                values.put("RP", selectedRp)

                values.put("Fecha", Fecha)
                values.put("TipoEvento", eventType)
                values.put("NroEvento", evento[0])
                // Every row written here is stored with Modificado set to "1".
                values.put("Modificado", "1")
                // Each branch reads the input that updateEventVisibility shows for that type; for
                // any other type neither Dato column is put.
                if (eventType == "11") {
                    val datos = findViewById<EditText>(R.id.RPDato)
                    values.put("Dato1", datos.text.toString())
                } else if (eventType == "27") {
                    val estadoCorporal = findViewById<EditText>(R.id.EstadoValor)
                    values.put("Dato1", estadoCorporal.text.toString())
                } else if (eventType == "2") {
                    val hbaToro = findViewById<EditText>(R.id.HBAToro)
                    val sexado = findViewById<CheckBox>(R.id.checkBoxSexado)
                    values.put("Dato1", hbaToro.text.toString())
                    // The checkbox is stored as the string "1" or "0".
                    if (sexado.isChecked) values.put("Dato2", "1") else values.put(
                        "Dato2",
                        "0"
                    )
                }
                // insert returns -1 when no row was written; then nothing is marked as saved.
                if (modDb.insert("Fichas", null, values) == -1L) {
                    modDb.close()
                    Toast.makeText(this, "No se pudo guardar el evento", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
                Toast.makeText(this, "Evento Guardado", Toast.LENGTH_SHORT)
                    .show()
                modDb.close()
                firebaseAnalytics.logEvent("tacto_saved") {
                    param("Event type", eventType.toString())
                }
                // Every row whose rp equals the saved RP is flagged, not just the first, and each
                // changed position is redrawn on its own.
                for (i in rpList!!.indices) {
                    if (rpList!![i].rp == selectedRp) {
                        val item = rpList!![i]
                        item.modified = true
                        item.section = "008000"
                        rpList!![i] = item
                        rpAdapter!!.notifyItemChanged(i)
                    }
                }
                // Clearing the search fires textWatcher, which resets the adapter filter to empty
                // text.
                inputSearch.setText("")
                // Lowered by one per successful insert; the value lives in the companion object,
                // so it outlives this activity instance.
                remainingCount--
                totalTv.text = remainingCount.toString()
                // Only the search and treatment fields are reset; event, participant and date
                // carry over to the next animal.
                treatmentAutocomplete!!.setText("")
            }
        } catch (e: IOException) {
            // An IOException here is only printed, so the user gets no message and nothing further
            // happens.
            e.printStackTrace()
        }
    }

    /**
     * Builds the screen, loads all lookups and the animal list, then attaches listeners. The order
     * matters: rpAdapter must exist before the search watcher and the count at the end use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tamboPath = "Tacto"
        title = "Tacto"
        //Se enlaza vista de produccion a la de DrawerActivity
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.tacto, null, false)
        // All findViewById calls below rely on the tacto layout being added to contentFrame first.
        contentFrame!!.addView(view, 0)
        recyclerView = findViewById(R.id.recyclerView1)
        inputSearch = findViewById(R.id.inputSearch)
        detailsLayout = findViewById(R.id.tactoDetalle)
        motivoText = findViewById(R.id.TextView1)
        rpText = findViewById(R.id.Rp)
        totalTv = findViewById(R.id.Total)

        participantAutocomplete = findViewById<AutoCompleteTextView>(R.id.selectParticip)
        treatmentAutocomplete = findViewById<AutoCompleteTextView>(R.id.selectTrat)
        eventAutocomplete = findViewById<AutoCompleteTextView>(R.id.selectEvento)
        saveButton = findViewById(R.id.botonGuardar)

        botonMoreInfo = findViewById(R.id.moreInfoButton)
        saveButton!!.setOnClickListener(saveClickListener) //Evento  del  botón Guardar

        botonMoreInfo.setOnClickListener(moreInfoClickListener)
        val c = Date()
        val df: DateFormat = SimpleDateFormat("dd/MM/yyyy")
        val formattedDate = df.format(c)
        dateButton = findViewById(R.id.botonfecha)
        dateButton!!.text = formattedDate
        //Obtener datos enviados por el startActivity
        userState = intent.getParcelableExtra<UserState>("datos")!!


        // userState comes from the "datos" extra just above. The !! there throws if the starting
        // intent carries no such parcel.
        if (userState.userName != null) {
            super.updateTamboGroup(userState.userName)
        }
        FirebaseCrashlytics.getInstance().setCustomKey("tambo_nombre", userState.userName)
        val cattleDbHelper = CattleDbHelper(
            this@Tacto,
            userState.dbName,  null, dbVersion)

        try {
            // When the database cannot be prepared, the adapter made after this block lists no
            // animals.
            if (cattleDbHelper.checkDatabase()) {

                cattleDbHelper.openDatabase()
                // Each lookup below returns a list for a dropdown and a map from display key to
                // id; these are destructured into the matching fields.
                rpList = AnimalRepository().listPendingAnimals(cattleDbHelper)
                val (eventNameList, eventIdMap) = AnimalRepository().loadEventTypes(cattleDbHelper)
                eventNames = eventNameList
                eventIds = eventIdMap
                val (participantList, participantIdMap) =
                    AnimalRepository().loadParticipants(cattleDbHelper)
                participants = participantList
                participantIds = participantIdMap
                val (treatmentList, treatmentIdMap) =
                    AnimalRepository().loadTreatments(cattleDbHelper)
                treatments = treatmentList
                treatmentIds = treatmentIdMap

                // The helper is closed once the lists are in memory; each save opens its own
                // helper.
                cattleDbHelper.close()


                // Creación del adapter
                rpAdapter = RpAdapter(this, rpList)

                // All three dropdowns share R.layout.spinner_item and show the lists just loaded.
                // A dropdown has no adapter when the database check fails.
                eventAutocomplete!!.setAdapter(
                    ArrayAdapter(
                        this,
                        R.layout.spinner_item,
                        eventNames!!
                    )
                )

                participantAutocomplete!!.setAdapter(
                    ArrayAdapter(
                        this,
                        R.layout.spinner_item,
                        participants
                    )
                )

                treatmentAutocomplete!!.setAdapter(
                    ArrayAdapter(
                        this,
                        R.layout.spinner_item,
                        treatments
                    )
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Ensures rpAdapter is non-null for the !! uses below and in the listeners, even when the
        // database path failed.
        if (rpAdapter == null) rpAdapter = RpAdapter(this, rpList)
        //Seteo del adapter al recyclerview
        val llm = LinearLayoutManager(this)
        llm.reverseLayout = false
        recyclerView!!.layoutManager = llm

        // Fixed size plus a cache of 20 off-screen item views keep scrolling from rebinding rows.
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.setItemViewCacheSize(20)
        recyclerView!!.setDrawingCacheEnabled(true)
        recyclerView!!.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)

        recyclerView!!.adapter = rpAdapter

        // With threshold 0 the list can open on empty text. A touch on a filled field clears it,
        // and a touch on an empty field opens the full list; returning false lets the touch
        // continue to the view.
        eventAutocomplete!!.threshold = 0
        // The tapped row "5 - X" gives key "5", which is mapped through eventIds. A key missing
        // from eventIds sets eventType to null and hides all extra fields.
        eventAutocomplete!!.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val selected = (view as TextView).text.toString()

            val event = selected.split(" - ".toRegex()).toTypedArray()
            eventType = eventIds?.get(event[0])

            updateEventVisibility(eventType)
        })
        eventAutocomplete!!.setOnTouchListener(View.OnTouchListener { v, event ->
            if (eventAutocomplete!!.text.toString() != "") eventAutocomplete!!.setText("") else eventAutocomplete!!.showDropDown()
            false
        })
        // Same clear-or-open touch behavior as the event field; participant and treatment picks
        // need no listener because save looks them up by text.
        participantAutocomplete!!.setThreshold(0)
        participantAutocomplete!!.setOnTouchListener(
            View.OnTouchListener { v, event ->
                if (participantAutocomplete!!.text.toString() != "") participantAutocomplete!!.setText(
                    ""
                ) else participantAutocomplete!!.showDropDown()
                false
            })
        treatmentAutocomplete!!.setThreshold(0)
        treatmentAutocomplete!!.setOnTouchListener(
            View.OnTouchListener { v, event ->
                if (treatmentAutocomplete!!.text.toString() != "") treatmentAutocomplete!!.setText(
                    ""
                ) else treatmentAutocomplete!!.showDropDown()
                false
            })


// input search


        inputSearch.addTextChangedListener(textWatcher)
        // Acts only on Enter key-down, and selects only when the filter has left exactly one row.
        // Returning false lets the key continue.
        inputSearch.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                inputSearch.clearFocus()
                //selecion automatica
                if (rpAdapter!!.itemCount == 1) {
                    val item = rpAdapter!!.getItem(0)
                    // Both fields use !!, so a row with a null motivoTacto or rp throws here.
                    val motivoTacto = item.motivoTacto!!
                    val rp = item.rp!!
                    selectRp(motivoTacto, rp)
                }
            }
            false
        }
        // The remaining count is getTotalCount minus getSelectedCount; for example, 40 rows with
        // 15 selected shows 25. onCreate overwrites the companion value each time it runs.
        val total = rpAdapter!!.getTotalCount()
        remainingCount = total - rpAdapter!!.getSelectedCount()
        totalTv.text = remainingCount.toString()
    }

    /**
     * Inflates production_menu and adds item 1002 with a call icon only when userState.active is
     * true.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.production_menu, menu)
        if (userState.active) {
            menu.add(
                Menu.NONE, 1002, Menu.NONE,
                ""
            ).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_call_black_24dp)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM
            )
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The single selection point for Enter, the bt-read and rp-selected receivers and state
     * restore. It also sets the companion's selectedRp. A blank motivo shows the MotivoIngresado
     * string in place of the reason text.
     */
    fun selectRp(motivo: String, rp: String) {
        selectedRp = rp
        rpText!!.text = rp
        //Detectando Motivo tacto
        if (motivo.length <= 0) {
            //Texto motivo tacto
            motivoText!!.setText(R.string.MotivoIngresado)
        } else {
            //Texto motivo tacto
            motivoText!!.text = motivo
        }
        // The detail panel stays hidden until the first selection.
        detailsLayout!!.setVisibility(View.VISIBLE)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches the watcher registered in onCreate from inputSearch.
        inputSearch.removeTextChangedListener(textWatcher)
    }

    /**
     * Both receivers listen only on the app-local broadcast bus, and only between onResume and
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        //Activar uso de servicios
        LocalBroadcastManager.getInstance(this).registerReceiver(
            btReadReceiver,
            IntentFilter("bt-read")
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            rpSelectedReceiver,
            IntentFilter("rp-selected")
        )
    }

    /**
     * Unregisters the same two receiver objects registered in onResume.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(btReadReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rpSelectedReceiver)
        super.onPause()
    }

    /**
     * Only request code 3 with RESULT_OK is handled. It fills HBAToro, which the save listener
     * stores as Dato1 for type "2", and tvHBAToro2 with the returned Apodo.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                3 -> {
                    val hbaToro= findViewById<EditText>(R.id.HBAToro)
                    val apodo = findViewById<TextView>(R.id.tvHBAToro2)
                    val hba: String? = intent!!.getExtras()?.getString("HBA")
                    val nombre = intent.getExtras()!!.getString("Apodo")
                    hbaToro.setText(hba)
                    apodo.setText(nombre)
                }
            }
        }
    }

    /**
     * Stores the selection and event type for onRestoreInstanceState to replay.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("RP", selectedRp)
        outState.putString("tipoEvento", eventType)
    }

    /**
     * Android calls this after onCreate, so rpList and the views already exist when the selection
     * is replayed.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        try {
            // The saved event type is what the next save stores, and it restores the visibility.
            eventType = savedInstanceState.getString("tipoEvento")
            if (savedInstanceState.getString("tipoEvento") != null) {
                updateEventVisibility(
                    Objects.requireNonNull(
                        savedInstanceState.getString("tipoEvento")
                    )
                )
            }
            // Re-selects only if the saved RP is still in rpList; the first match ends the method.
            if (savedInstanceState.getString("RP") != null) {
                val rp = savedInstanceState.getString("RP")
                try {
                    for (i in rpList!!.indices) {
                        if (rpList!![i].rp == rp) {
                            val motivoTacto = rpList!![i].motivoTacto!!
                            val animalRp = rpList!![i].rp!!
                            selectRp(motivoTacto, animalRp)
                            return
                        }
                    }
                } catch (e: NumberFormatException) {
                    e.stackTrace
                }
            }
        } catch (e: NullPointerException) {
            e.stackTrace
        }
    }

    /**
     * Turns a bt-read code into an RP through CattleRecords.loadCaravanaBrutoByCodigoElectronico
     * and selects it only if the adapter holds that RP. Separate toasts report an unknown code and
     * an RP that is not in the list.
     */
    private val btReadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // toString on a missing extra gives the text "null", which is then looked up like any
            // other code.
            val data = intent.getStringExtra("bt-read").toString()
            Log.d("Crias", data)
            val (animalRp, lote) = CattleRecords.loadCaravanaBrutoByCodigoElectronico(this@Tacto, userState, data)
            if (animalRp != null) {
                val item = rpAdapter!!.findByRp(animalRp)
                if (item != null) {
                    val motivoTacto = item.motivoTacto!!
                    val rp = item.rp!!
                    selectRp(motivoTacto, rp)
                } else {
                    Toast.makeText(
                        this@Tacto,
                        "Rp " + animalRp + " no encontrado",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    this@Tacto,
                    "Código $data no encontrado",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    /**
     * Receives the rp-selected broadcast. Missing "rp" or "motivo-tacto" extras become the text
     * "null" through toString before selectRp runs.
     */
    private val rpSelectedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val motivoTacto: String = intent.getStringExtra("motivo-tacto").toString()
            val Rp: String? = intent.getStringExtra("rp")
            selectedRp = Rp.toString()
            selectRp(motivoTacto, selectedRp)
        }
    }

    /**
     * Opens a picker at today's date and writes the choice back to dateButton in the same
     * dd/MM/yyyy form, which save stores as Fecha.
     */
    fun showDatePickerDialog(v: View?) {
        val c = Calendar.getInstance()
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]
        val datePicker =
            DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    val cal = Calendar.getInstance()
                    cal[Calendar.YEAR] = year
                    // monthOfYear is zero-based like Calendar.MONTH, so it is set without
                    // adjustment.
                    cal[Calendar.MONTH] = monthOfYear
                    cal[Calendar.DAY_OF_MONTH] = dayOfMonth
                    val sdf: DateFormat =
                        SimpleDateFormat("dd/MM/yyyy")
                    dateButton!!.text = sdf.format(
                        cal.time
                    )
                }, year, month, day
            )
        datePicker.show()
    }

    companion object {
        /**
         * Held in the companion, so it is shared across instances; onCreate recomputes it and each
         * successful save lowers it.
         */
        private var remainingCount = 0

        // Shared by all instances so the selection survives activity recreation
        private var selectedRp = ""
    }
}
