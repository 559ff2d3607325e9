/*
 * Records reproduction events for a list of animals identified by RP. onCreate reads event types,
 * participants, treatments and animals from the herd database. It feeds them into autocomplete
 * adapters and a filterable pick list. RPs enter the selected list from a tap on the pick list,
 * Done on a single filtered match, creating a new animal, or a "bt-read" broadcast. The save
 * listener writes one Fichas row per selected RP, adding Dato fields by event type, then clears
 * the form. The picked event type also decides which extra layout is shown, and it survives
 * recreation through the saved instance state.
 */
package com.ixbetra

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView.OnItemClickListener
import android.widget.AdapterView.OnItemLongClickListener
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.sync2.DatabaseConfig
import cattle.records.CattleDbHelper
import cattle.records.CattleRecords
import com.ixbetra.drawer.DrawerActivity
import com.google.firebase.analytics.ktx.logEvent
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects

/**
 * Its content is not set with setContentView: onCreate inflates the reproduccion layout and adds
 * it at index 0 of the drawer's contentFrame.
 */
class Reproduccion : DrawerActivity() {

    lateinit var rpListView: ListView
    lateinit var rpButton: Button
    lateinit var dateButton: Button
    lateinit var saveButton: Button
    lateinit var hbaInput: EditText
    lateinit var newButton: Button
    lateinit var createButton: Button
    lateinit var closeButton: Button
    lateinit var optionsListView: ListView
    lateinit var eventAutocomplete: AutoCompleteTextView
    lateinit var participantAutocomplete: AutoCompleteTextView
    lateinit var treatmentAutocomplete: AutoCompleteTextView
    lateinit var searchLayout: LinearLayout
    lateinit var optionsAdapter: ArrayAdapter<String>
    lateinit var searchInput: EditText


    /**
     * This is the same list that rpAdapter wraps, so anything added or removed through the adapter
     * appears here and is what the save loop iterates.
     */
    private var selectedRps: ArrayList<String>? = null
    /**
     * Holds the type code (TipoEv) of the picked event, not its number; it stays null until an
     * event row is clicked or a saved type is restored.
     */
    private var selectedEventType: String? = null
    private lateinit var rpAdapter: ArrayAdapter<String>
    /**
     * The first entry is the placeholder "Seleccione Evento"; every other entry has the form
     * "NroEv - Descripcion".
     */
    private lateinit var eventOptions: ArrayList<String>
    private lateinit var participantNames: ArrayList<String>
    private lateinit var treatmentNames: ArrayList<String>
    /**
     * Maps event number to type code; if a number appears twice in SQEvento, the later row's type
     * wins.
     */
    private lateinit var eventTypes: HashMap<String, String>
    /**
     * Keys are the UTF-8 decoded participant descriptions, so two participants with the same
     * description keep only the last NroPart.
     */
    private lateinit var participantIds: HashMap<String, String>
    private lateinit var treatmentIds: HashMap<String, String>
    private lateinit var dbHelper: CattleDbHelper
    /**
     * Toro to Apodo map; it stays empty until loadBullNames runs, which only happens when a type 2
     * event is picked or restored.
     */
    private lateinit var bullNames: HashMap<String, String>
    private lateinit var nicknameView: TextView
    /**
     * Backing list of optionsAdapter, filled from Animales in onCreate and extended by
     * createAnimal.
     */
    private lateinit var animalRps: ArrayList<String>

    /**
     * For each RP in selectedRps, inserts one Fichas row with the shared columns idTambo, RP,
     * Fecha, TipoEvento, NroEvento, Modificado "1", idPart and idTrat. If selectedRps is empty,
     * nothing is inserted, but the saved toast still shows and the fields are still cleared. If
     * checkDatabase fails, nothing at all happens.
     */
    private var saveClickListener = View.OnClickListener {
        // An empty event field, the placeholder or typed text that is not the picked event stops
        // the save before any database work.
        if (selectedEventType == null || eventTypes[eventAutocomplete.text.split(" - ")[0]] != selectedEventType) {
            Toast.makeText(this, "Primero seleccione evento", Toast.LENGTH_SHORT).show()
            return@OnClickListener
        }
        // Element 0 is the event number before " - ". For text "7 - X" it is "7", stored as
        // NroEvento, while TipoEvento gets the mapped type code.
        val tipoEvento = eventAutocomplete.text.toString().split(" - ").toTypedArray()
        val dbHelper = CattleDbHelper(this, userState.dbName, null, DatabaseConfig.DB_VERSION)
        try {
            if (dbHelper.checkDatabase()) {
                dbHelper.openDatabase()
                val db = dbHelper.writableDatabase
                val fecha = dateButton.text.toString()
                // The id is looked up by the exact field text: an empty field stores "", and text
                // matching no loaded name puts null into idPart. The treatment line below follows
                // the same rule.
                val partic = if (participantAutocomplete.text.isNotEmpty()) participantIds[participantAutocomplete.text.toString()] else ""
                val trat = if (treatmentAutocomplete.text.isNotEmpty()) treatmentIds[treatmentAutocomplete.text.toString()] else ""
                // Type 11 also stores the RP typed into RPDato as Dato1 on every row.
                if (selectedEventType == "11") {
                    val rpNac = findViewById<EditText>(R.id.RPDato).text.toString()
                    for (rp in selectedRps!!) {
                        val values = ContentValues()
                        values.put("idTambo", userState.hba)
                        values.put("RP", rp)
                        values.put("Fecha", fecha)
                        values.put("TipoEvento", selectedEventType)
                        values.put("NroEvento", tipoEvento[0])
                        values.put("Modificado", "1")
                        values.put("idPart", partic)
                        values.put("idTrat", trat)
                        values.put("Dato1", rpNac)
                        db.insert("Fichas", null, values)
                    }

                } else if (selectedEventType == "27") {
                    // Type 27 stores the EstadoValor text as Dato1 on every row.
                    val valor = findViewById<EditText>(R.id.EstadoValor).text.toString()
                    for (rp in selectedRps!!) {
                        val values = ContentValues()
                        values.put("idTambo", userState.hba)
                        values.put("RP", rp)
                        values.put("Fecha", fecha)
                        values.put("TipoEvento", selectedEventType)
                        values.put("NroEvento", tipoEvento[0])
                        values.put("Modificado", "1")
                        values.put("idPart", partic)
                        values.put("idTrat", trat)
                        values.put("Dato1", valor)
                        db.insert("Fichas", null, values)
                    }
                } else if (selectedEventType == "2") {
                    // Type 2 stores the HBAToro text as Dato1 and the sexado checkbox as Dato2,
                    // "1" when checked and "0" otherwise.
                    val toro = findViewById<EditText>(R.id.HBAToro)
                    val sexado = findViewById<CheckBox>(R.id.checkBoxSexado)
                    for (rp in selectedRps!!) {
                        val values = ContentValues()
                        values.put("Dato1", toro.text.toString())
                        if (sexado.isChecked) {
                            values.put("Dato2", "1")
                        } else {
                            values.put("Dato2", "0")
                        }
                        values.put("idTambo", userState.hba)
                        values.put("RP", rp)
                        values.put("Fecha", fecha)
                        values.put("TipoEvento", selectedEventType)
                        values.put("NroEvento", tipoEvento[0])
                        values.put("Modificado", "1")
                        values.put("idPart", partic)
                        values.put("idTrat", trat)
                        db.insert("Fichas", null, values)
                    }
                } else {
                    // Any other type writes only the shared columns.
                    for (rp in selectedRps!!) {
                        val values = ContentValues()
                        values.put("idTambo", userState.hba)
                        values.put("RP", rp)
                        values.put("Fecha", fecha)
                        values.put("TipoEvento", selectedEventType)
                        values.put("NroEvento", tipoEvento[0])
                        values.put("Modificado", "1")
                        values.put("idPart", partic)
                        values.put("idTrat", trat)
                        db.insert("Fichas", null, values)
                    }
                }
                Toast.makeText(this, "Evento Guardado", Toast.LENGTH_SHORT).show()
                firebaseAnalytics.logEvent("reproductive_event_created") {
                    param("Event type", selectedEventType.toString())
                }
                // Clearing selectedRps and notifying rpAdapter empties the visible list, because
                // both share one list. selectedEventType is kept, but the event text is now empty,
                // so the check at the top blocks the next save until an event is picked again.
                selectedRps!!.clear()
                rpAdapter.notifyDataSetChanged()
                treatmentAutocomplete.setText("")
                eventAutocomplete.setText("")
                participantAutocomplete.setText("")
                db.close()
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    /**
     * Shows at most one of three layouts: VariosLayout for 11, EstadoCorporalLayout for 27 and
     * Servicio for 2. Any other key, including null, hides all three.
     */
    private fun updateFieldVisibility(key: String?) {
        val layoutVarios = findViewById<LinearLayout>(R.id.VariosLayout)
        val layoutEstadoCorporal = findViewById<LinearLayout>(R.id.EstadoCorporalLayout)
        val layoutServicio = findViewById<LinearLayout>(R.id.Servicio)
        when (key) {
            "11" -> {
                layoutServicio.visibility = View.GONE
                layoutVarios.visibility = View.VISIBLE
                layoutEstadoCorporal.visibility = View.GONE
            }
            "27" -> {
                layoutServicio.visibility = View.GONE
                layoutVarios.visibility = View.GONE
                layoutEstadoCorporal.visibility = View.VISIBLE
            }
            "2" -> {
                layoutServicio.visibility = View.VISIBLE
                // Picking type 2 loads the bull nicknames and wires the selectToro button;
                // bullNames is only filled on the first call that finds rows.
                loadBullNames()
                layoutEstadoCorporal.visibility = View.GONE
                layoutVarios.visibility = View.GONE
            }
            else -> {
                layoutServicio.visibility = View.GONE
                layoutEstadoCorporal.visibility = View.GONE
                layoutVarios.visibility = View.GONE
            }
        }
    }

    /**
     * userState must be read from the intent before the CattleDbHelper is built, since the helper
     * uses userState.dbName.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.reproduccion, null, false)
        contentFrame!!.addView(contentView, 0)
        tamboPath = "Reproduccion"
        // The activity needs a "datos" UserState extra; the !! throws if it is missing.
        userState = intent.getParcelableExtra<UserState>("datos")!!
        if (userState.userName != null) {
            super.updateTamboGroup(userState.userName)
        }
        saveButton = findViewById(R.id.botonGuardar)
        dateButton = findViewById(R.id.botonfecha)
        rpListView = findViewById(R.id.RPListView)
        rpButton = findViewById(R.id.botonRP)
        saveButton.setOnClickListener(saveClickListener)
        val today = Date()
        // The same dd/MM/yyyy pattern is used by DatePickerFragment, and the save stores this
        // button text verbatim as Fecha.
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        dateButton.text = dateFormat.format(today)
        selectedRps = ArrayList()
        rpAdapter = ArrayAdapter<String>(this, R.layout.rpitem, selectedRps!!)
        rpListView.adapter = rpAdapter
        // A long press asks before removing that position from selectedRps; the dialog's yes
        // button does the removal through the shared list and refreshes the adapter.
        rpListView.onItemLongClickListener = OnItemLongClickListener { _, _, position, _ ->
            AlertDialog.Builder(this@Reproduccion)
                    .setTitle("Quitar")
                    .setMessage("¿Quitar RP " + selectedRps!![position] + " de la lista?")
                    .setPositiveButton(android.R.string.yes) { dialog, which ->
                        selectedRps!!.removeAt(position)
                        rpAdapter.notifyDataSetChanged()
                    }
                    .setNegativeButton(android.R.string.no, null).show()
            false
        }
        // Uses the key at index 4 of expandableList as the screen title.
        title = expandableList.keys.elementAt(4)
        eventOptions = ArrayList()
        participantNames = ArrayList()
        treatmentNames = ArrayList()
        participantAutocomplete = findViewById(R.id.selectParticip)
        treatmentAutocomplete = findViewById(R.id.selectTrat)
        eventAutocomplete = findViewById(R.id.selectEvento)
        hbaInput = findViewById(R.id.HBAToro)
        nicknameView = findViewById(R.id.tvHBAToro2)
        eventTypes = HashMap()
        participantIds = HashMap()
        treatmentIds = HashMap()
        bullNames = HashMap()
        optionsListView = findViewById<ListView>(R.id.listView)
        searchInput = findViewById(R.id.inputSearch)
        newButton = findViewById(R.id.nuevoButton)
        createButton = findViewById(R.id.crearButton)
        closeButton = findViewById(R.id.cerrarButton)
        searchLayout = findViewById<LinearLayout>(R.id.busquedaRp)
        // Kept in a field because loadBullNames and createAnimal reuse it later.
        dbHelper = CattleDbHelper(this, userState.dbName, null, DatabaseConfig.DB_VERSION)
        try {
            if (dbHelper.checkDatabase()) {
                dbHelper.openDatabase()
                val cursor = dbHelper.query(
                        "SQEvento",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                )
                // One ContentValues object serves as scratch space for every row; each put
                // overwrites the previous row's value.
                val values = ContentValues()
                eventOptions.add("Seleccione Evento")
                while (cursor.moveToNext()) {
                    values.put("tipo", cursor.getString(cursor.getColumnIndexOrThrow("TipoEv")))
                    // Rows with these type codes are skipped, so those events cannot be picked or
                    // saved from this screen.
                    if (values.getAsString("tipo") == "0") continue
                    if (values.getAsString("tipo") == "3") continue
                    if (values.getAsString("tipo") == "12") continue
                    if (values.getAsString("tipo") == "13") continue
                    if (values.getAsString("tipo") == "16") continue
                    if (values.getAsString("tipo") == "17") continue
                    if (values.getAsString("tipo") == "19") continue
                    if (values.getAsString("tipo") == "24") continue
                    values.put("numero", cursor.getString(cursor.getColumnIndexOrThrow("NroEv")))
                    values.put("nombre", cursor.getString(cursor.getColumnIndexOrThrow("Descripcion")))
                    // The " - " separator written here is what the save and click listeners split
                    // on to get the event number back.
                    eventOptions.add(values.getAsString("numero") + " - " + values.getAsString("nombre"))
                    eventTypes[values.getAsString("numero")] = values.getAsString("tipo")
                }
                val participantCursor = dbHelper.query(
                        "SQPartic",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                )
                while (participantCursor.moveToNext()) {
                    // Participant descriptions are read as a blob and decoded as UTF-8; the
                    // decoded text is both the shown name and the map key.
                    val name = participantCursor.getBlob(participantCursor.getColumnIndexOrThrow("Descripcion"))
                    val s = String(name, Charsets.UTF_8)
                    participantNames.add(s)
                    val key = participantCursor.getString(participantCursor.getColumnIndexOrThrow("NroPart"))
                    participantIds[s] = key
                }
                /*
                Tipos de eventos reproducción
                        2: Servicio
                        27: Estado corporal
                        */
                val treatmentCursor = dbHelper.query(
                        "SQTratam",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                )
                // Treatment descriptions are read as plain strings and serve as both the shown
                // name and the key to NroTrat.
                while (treatmentCursor.moveToNext()) {
                    treatmentNames.add(treatmentCursor.getString(treatmentCursor.getColumnIndexOrThrow("Descripcion")))
                    val key = treatmentCursor.getString(treatmentCursor.getColumnIndexOrThrow("Descripcion"))
                    val value = treatmentCursor.getString(treatmentCursor.getColumnIndexOrThrow("NroTrat"))
                    treatmentIds[key] = value
                }
                treatmentCursor.close()
                val eventAdapter = ArrayAdapter(this, R.layout.spinner_item, eventOptions)
                eventAutocomplete.setAdapter(eventAdapter)
                val participantAdapter = ArrayAdapter(this, R.layout.spinner_item, participantNames)
                participantAutocomplete.setAdapter(participantAdapter)
                val treatmentAdapter = ArrayAdapter(this, R.layout.spinner_item, treatmentNames)
                treatmentAutocomplete.setAdapter(treatmentAdapter)
                // The watcher is only attached when the database check passes.
                hbaInput.addTextChangedListener(hbaWatcher)
                // Lista de RP disponibles
                animalRps = ArrayList<String>()
                // In SQL, a NULL TipoAnimal makes "TipoAnimal <> 'C'" not true, so animals with no
                // TipoAnimal are left out as well as those of type C.
                val animalCursor = dbHelper.query(
                        "Animales",
                        null,
                        "TipoAnimal <> 'C'",
                        null,
                        null,
                        null,
                        null
                )
                while (animalCursor.moveToNext()) {
                    animalRps.add(animalCursor.getString(animalCursor.getColumnIndexOrThrow("RP")))
                }
                animalCursor.close()
                // The item layout rp_prod_item shows the string in its R.id.RP view. A click reads
                // the item from the currently filtered list, so the position matches what the user
                // sees.
                optionsAdapter = ArrayAdapter<String>(this, R.layout.rp_prod_item, R.id.RP, animalRps)
                optionsListView.adapter = optionsAdapter
                optionsListView.onItemClickListener = OnItemClickListener { parent, view, position, id ->
                    val value = optionsListView.getItemAtPosition(position) as String
                    addRp(value)
                }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        // Opens the RP search panel.
        rpButton.setOnClickListener {
            enableSearchMode()
        }

        // AutoCompleteTextView treats a threshold of 0 as 1, so an empty field shows no
        // suggestions by itself. The touch listeners below open the lists explicitly.
        eventAutocomplete.threshold = 0
        participantAutocomplete.threshold = 0
        treatmentAutocomplete.threshold = 0

        // Maps the clicked row's number to its type. The placeholder has no " - ", so text[0] is
        // the whole placeholder, the lookup gives null, and all extra layouts are hidden.
        eventAutocomplete.onItemClickListener = OnItemClickListener { _, view, _, _ ->
            val text = (view as TextView).text.toString().split(" - ").toTypedArray()
            selectedEventType = eventTypes[text[0]]
            updateFieldVisibility(selectedEventType)
        }

        // The listener does not check the touch action. In one tap, the down event clears a filled
        // field and the up event, now finding it empty, opens the list. Returning false lets
        // normal touch handling continue. The two listeners below behave the same way.
        eventAutocomplete.setOnTouchListener { v, event ->
            if (eventAutocomplete.text.toString() != ""){
                eventAutocomplete.setText("")
            } else {
                eventAutocomplete.showDropDown()
            }
            false
        }

        participantAutocomplete.setOnTouchListener { v, event ->
            if (participantAutocomplete.text.toString() != ""){
                participantAutocomplete.setText("")
            } else {
                participantAutocomplete.showDropDown()
            }
            false
        }

        treatmentAutocomplete.setOnTouchListener { v, event ->
            if (treatmentAutocomplete.text.toString() != ""){
                treatmentAutocomplete.setText("")
            } else {
                treatmentAutocomplete.showDropDown()
            }
            false
        }

        // Each keystroke refilters the pick list; ArrayAdapter filtering runs asynchronously, so
        // the count can lag behind the text.
        searchInput.addTextChangedListener(searchWatcher)

        // Done adds the RP only when exactly one filtered match remains; with zero or several
        // matches nothing is added. Returning true consumes Done in every case.
        searchInput.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (optionsAdapter.count == 1) {
                    addRp(optionsAdapter.getItem(0))
                }
                return@setOnEditorActionListener true
            }
            false
        }

        // Switches the panel from picking to typing a new RP: the list hides, createButton
        // replaces newButton, and the input accepts text instead of numbers.
        newButton.setOnClickListener({
            optionsListView.visibility = View.GONE
            newButton.visibility = View.GONE
            createButton.visibility = View.VISIBLE
            searchInput.inputType = InputType.TYPE_CLASS_TEXT
            searchInput.requestFocus()
        })

        // Hides the keyboard, restores the pick list and numeric input, closes the panel and
        // clears the shared searching flag.
        closeButton.setOnClickListener ({ v ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            optionsListView.visibility = View.VISIBLE
            newButton.visibility = View.VISIBLE
            createButton.visibility = View.GONE
            searchInput.inputType = InputType.TYPE_CLASS_NUMBER
            searchLayout.visibility = View.GONE
            searching = false
        })

        // An empty input only shows a toast. The input type goes back to numeric whether or not an
        // animal was created.
        createButton.setOnClickListener({
            val rp: String = searchInput.text.toString()
            if (rp != "") {
                createAnimal(rp)
            } else {
                Toast.makeText(this, "No ha ingresado un RP", Toast.LENGTH_SHORT).show()
            }
            searchInput.inputType = InputType.TYPE_CLASS_NUMBER
        })

    }

    /**
     * Item 1002 is added in code rather than from production_menu, and only when userState.active
     * is true.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.production_menu, menu)
        if (userState.active) {
            // Ícono del lector Bluetooth conectado
            val reader = menu.add(0, 1002, 0, "")
            reader.setIcon(ContextCompat.getDrawable(this, 2131165354))
            reader.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the watcher attached in onCreate.
        hbaInput.removeTextChangedListener(hbaWatcher)
    }

    /**
     * The drawer toggle gets the item first. userState.screen is set before the notes screen is
     * launched with the same "datos" extra.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (drawerToggle!!.onOptionsItemSelected(item)) {
            return true
        }
        val id = item.itemId
        userState.screen = "Reproduccion"
        if (id == R.id.notas) {
            val notas = Intent(this@Reproduccion, Nota::class.java)
            notas.putExtra("datos", userState)
            startActivity(notas)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The receiver is registered only between onResume and onPause, so tags read while the screen
     * is not in front are not added.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(btReceiver)
        super.onPause()
    }

    /**
     * Runs after onCreate, so the adapters and views restored here already exist.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        dateButton.text = savedInstanceState.getString("Fecha")
        nicknameView.text = savedInstanceState.getString("Apodo")
        // RPs are appended through rpAdapter, which keeps selectedRps and the list view in step;
        // the !! requires onSaveInstanceState to have stored the list.
        val RPs = savedInstanceState.getStringArrayList("RPs")
        for (l in RPs!!) {
            rpAdapter.add(l)
        }
        try {
            // The saved type is what the next save stores, and it restores the layout visibility.
            if (savedInstanceState.getString("tipoEvento") != null) {
                val key = Objects.requireNonNull(savedInstanceState.getString("tipoEvento"))
                selectedEventType = key
                updateFieldVisibility(key)
            }
        } catch (e: NullPointerException) {
            e.stackTrace
        }
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(btReceiver, IntentFilter("bt-read"))
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // The date button text is cast to String and saved as is, so the restored date matches the
        // formatted one.
        savedInstanceState.putString("Fecha", dateButton.text as String)
        savedInstanceState.putString("tipoEvento", selectedEventType)
        savedInstanceState.putStringArrayList("RPs", selectedRps)
        savedInstanceState.putString("Apodo", nicknameView.text.toString())
    }

    /**
     * The date chosen in DatePickerFragment is written back into botonfecha by onDateSet, not
     * returned here.
     */
    fun showDatePickerDialog(v: View?) {
        val newFragment: DialogFragment = DatePickerFragment()
        newFragment.show(supportFragmentManager, "datePicker")
    }

    /**
     * Looks up botonfecha in its host activity when a date is set rather than holding a reference
     * to the activity's field.
     */
    class DatePickerFragment : DialogFragment(), OnDateSetListener {

        private var dateButton: Button? = null
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Use the current date as the default date in the picker
            val c = Calendar.getInstance()
            val year = c[Calendar.YEAR]
            val month = c[Calendar.MONTH]
            val day = c[Calendar.DAY_OF_MONTH]

            // Create a new instance of DatePickerDialog and return it
            val datePickerDialog = DatePickerDialog(requireActivity(), this, year, month, day)
            // Capping maxDate at the current time blocks picking a future date.
            datePickerDialog.datePicker.maxDate = Date().time
            return datePickerDialog

        }

        override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
            dateButton = requireActivity().findViewById(R.id.botonfecha)
            // The picker's month is zero-based, like Calendar.MONTH, so it is copied without
            // adjustment before formatting with the dd/MM/yyyy pattern.
            val c = Calendar.getInstance()
            c[Calendar.YEAR] = year
            c[Calendar.MONTH] = month
            c[Calendar.DAY_OF_MONTH] = dayOfMonth
            val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            dateButton!!.text = dateFormat.format(c.time)
        }

    }

    /**
     * SQToros is queried only while bullNames is empty, so an empty table is queried again on each
     * call. The selectToro listener is reset on every call and launches BusquedaHBA with request
     * code 4, which onActivityResult handles.
     */
    fun loadBullNames() {
        val selectButton = findViewById<Button>(R.id.selectToro)
        if (bullNames.isEmpty()) {
            // This replaces the dbHelper field that onCreate set and createAnimal later uses.
            dbHelper = CattleDbHelper(this, userState.dbName, null, DatabaseConfig.DB_VERSION)
            try {
                if (dbHelper.checkDatabase()) {
                    dbHelper.openDatabase()
                    bullNames = HashMap<String, String>()
                    val cursor = dbHelper.query(
                            "SQToros",
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                    )
                    while (cursor.moveToNext()) {
                        val key = cursor.getString(cursor.getColumnIndexOrThrow("Toro"))
                        val nickname = cursor.getString(cursor.getColumnIndexOrThrow("Apodo"))
                        bullNames[key] = nickname
                    }
                    cursor.close()
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
        selectButton.setOnClickListener {
            userState.screen = "Reproduccion"
            val selectBullIntent = Intent(this@Reproduccion, BusquedaHBA::class.java)
            selectBullIntent.putExtra("datos", userState)
            startActivityForResult(selectBullIntent, 4)
        }
    }

    /**
     * Each "bt-read" broadcast carries one tag in the extra of the same name; a missing extra
     * turns into the text "null" through toString. The returned lot is not used.
     */
    private val btReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val tag = intent.getStringExtra("bt-read").toString()
            Log.d("Reproduction", tag)
            // loadCaravanaBrutoByCodigoElectronico returns the RP and its lot. A null RP means the
            // tag matched no animal.
            val (rp, lote) = CattleRecords.loadCaravanaBrutoByCodigoElectronico(this@Reproduccion, userState, tag)
            if (rp != null) {
                addRp(rp)
            } else {
                Toast.makeText(this@Reproduccion, "Código electrónico $tag no encontrado", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The nickname changes only when the text exactly matches a Toro key; otherwise the previous
     * nickname stays shown.
     */
    private var hbaWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val hba = s.toString()
            if (bullNames.containsKey(hba)) {
                nicknameView.text = bullNames[hba]
            }
        }

        override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}
        override fun afterTextChanged(arg0: Editable) {}
    }

    private var searchWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Filters the pick list by the typed text; addRp clears the input, which resets the
            // filter through this same callback.
            optionsAdapter.filter.filter(s)
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    /**
     * Sets the companion searching flag so onBackPressed closes the panel first, then shows the
     * panel and forces the keyboard open.
     */
    fun enableSearchMode() {
        searching = true
        searchLayout.visibility = View.VISIBLE
        searchInput.requestFocus()
        val inputMethodManager = AppContext.getInstance().getSystemService(
                INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInputFromWindow(searchInput.applicationWindowToken,
                InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * A duplicate RP only shows a toast. A new one is added through rpAdapter, which appends to
     * selectedRps and refreshes the list, then clears the search input for the next entry.
     */
    fun addRp(value: String?) {
        if (selectedRps!!.contains(value)) {
            Toast.makeText(this@Reproduccion, "RP ya en lista", Toast.LENGTH_SHORT).show()
        } else {
            rpAdapter.add(value)
            Toast.makeText(this, "$value cargado", Toast.LENGTH_SHORT).show()
            searchInput.setText("")
            searchInput.requestFocus()
        }
    }

    /**
     * Inserts the new animal into Animales with TipoAnimal "V" and Nuevo true, then closes
     * dbHelper. It adds the RP to the pick list and restores the picking mode. Finally it selects
     * the RP through addRp, so duplicates are still rejected there.
     */
    fun createAnimal(value: String) {
        val db: SQLiteDatabase = dbHelper.writableDatabase
        val values = ContentValues()
        values.put("RP", value)
        values.put("TipoAnimal", "V")
        values.put("Nuevo", true)
        db.insert("Animales", null, values)
        dbHelper.close()
        optionsAdapter.add(value)
        animalRps.add(value)
        optionsAdapter.notifyDataSetChanged()
        optionsListView.visibility = View.VISIBLE
        newButton.visibility = View.VISIBLE
        createButton.visibility = View.GONE
        searchInput.inputType = InputType.TYPE_CLASS_NUMBER
        searchInput.requestFocus()
        addRp(value)
    }

    /**
     * Only request 4, from the selectToro button, is handled. Setting the HBA text fires
     * hbaWatcher, which shows the bull's nickname when it is known.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                val extras = data!!.extras
                val hba = extras!!.getString("HBA")
                hbaInput.setText(hba)
            }
        }
    }

    /**
     * When search mode is on, the first back press only closes the panel. Otherwise, with
     * selectedRps set, it asks before finishing, since unsaved selections are lost.
     */
    override fun onBackPressed() {
        if (searching) {
            searching = false
            searchLayout.visibility = View.GONE
        } else if (selectedRps != null) {
            AlertDialog.Builder(this)
                    .setMessage("¡Perderá los datos no guardados!, ¿Desea Continuar?")
                    .setTitle("Salir de Reproducción")
                    .setCancelable(false)
                    .setPositiveButton("Si") { dialog, which -> finish() }
                    .setNegativeButton("No", null)
                    .show()
        } else {
            finish()
        }
    }

    companion object {
        /**
         * Kept in the companion, so the flag is shared by every instance of this screen and
         * outlives any single one.
         */
        private var searching = false
    }
}
