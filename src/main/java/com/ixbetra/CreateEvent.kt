/*
 * Creates or edits one event row in the "Fichas" table for the animal identified by RP. onCreate
 * reads the intent extras, fills the event, participant and treatment fields from CattleRecords
 * lists and, when a type came in, builds that type's form with setupFormForType and fills it with
 * loadExistingEvent. Picking an event sets eventType and selectedEventKey and rebuilds the form.
 * guardar then maps the visible widgets to Dato1..Dato5 and inserts a row, or updates the row
 * keyed by the intent's RP, type and date. The bull comes from BusquedaHBA through request code 1,
 * and the date comes from DatePickerFragment.
 */
package com.ixbetra

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import cattle.records.CattleDbHelper
import cattle.records.CattleRecords
import app.sync2.DatabaseConfig
import com.ixbetra.animal.Animal
import com.ixbetra.calf.Calf
import com.ixbetra.drawer.DrawerActivity
import com.ixbetra.history.History
import java.io.IOException
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The fields keep the key of the row being edited (animalRp, initialEventType, eventDate) apart
 * from the current choice (eventType). An edit can therefore change the type while the update
 * still finds the old row.
 */
class CreateEvent : DrawerActivity() {
    lateinit var dateButton: Button
    /**
     * Starts as the intent's type. It is replaced by each pick from the event list and by restored
     * state, and guardar saves under it.
     */
    private var eventType: String? = null
    /**
     * Non-null means editing. Together with animalRp and eventDate, it is the key that
     * loadExistingEvent reads and that guardar's update matches.
     */
    private var initialEventType: String? = null
    /**
     * When null, guardar and setupFormForType use userState.getCaption() as the RP.
     */
    private var animalRp: String? = null
    /**
     * Text put into the event field at start, only in edit mode.
     */
    private var eventNumber: String? = null
    private var eventDate: String? = null
    private var participant: String? = null
    private var treatment: String? = null
    /**
     * The part before " - " of the last picked item. It stays null until a pick, so in edit mode
     * without a new pick guardar skips the text-match check.
     */
    private var selectedEventKey: String? = null
    /**
     * Maps the shown names to ids from CattleRecords.loadParticipants. guardar looks up the
     * field's text here, and text that is not a key gives null.
     */
    private var participantMap: HashMap<String, String>? = null
    private var treatmentMap: HashMap<String, String>? = null
    lateinit var eventAutocomplete: AutoCompleteTextView
    lateinit var participantAutocomplete: AutoCompleteTextView
    lateinit var treatmentAutocomplete: AutoCompleteTextView
    private var isEditing = false
    /**
     * Screen name saved before bindToroButton switches userState to "CargaEvento".
     * onActivityResult puts it back.
     */
    private var returnScreen: String? = null
    /**
     * Labels "1".."20", rebuilt on every call of setupFormForType.
     */
    private lateinit var lactationNumbers: Array<String?>
    /**
     * The position in this array is the value type "17" stores in Dato1..Dato4, so the order must
     * not change without migrating stored rows.
     */
    private var mastitisResults = arrayOf(
        "Negativo", "Trazas", "Subclínica Grado 1", "Subclínica Grado 2",
        "Subclínica Grado 3", "Clínica Aguda", "Clínica Crónica"
    )

    /**
     * Shows and hides form sections for a type code and binds the spinner adapters the type needs.
     * It is called from onCreate in edit mode, from the event list pick and from
     * onRestoreInstanceState.
     */
    private fun setupFormForType(tipoEvento: String?) {
        val layoutParticipante = findViewById<LinearLayout>(R.id.ParticipanteLayout)
        val layoutHBAToro = findViewById<LinearLayout>(R.id.HBALayout)
        val layoutReceptora = findViewById<LinearLayout>(R.id.ReceptoraLayout)
        val layoutDonante = findViewById<LinearLayout>(R.id.DonanteLayout)
        val layoutParto = findViewById<LinearLayout>(R.id.PartoLayout)
        val layoutSpinnerLact = findViewById<LinearLayout>(R.id.SpinnerLact)
        val layoutMastitis = findViewById<LinearLayout>(R.id.MastitisLayout)
        val layoutVarios = findViewById<LinearLayout>(R.id.VariosLayout)
        val layoutEstadoCorporal = findViewById<LinearLayout>(R.id.EstadoCorporalLayout)
        val checkSexado = findViewById<CheckBox>(R.id.checkBoxSexado)
        val spinnerParto = findViewById<Spinner>(R.id.selectParto)
        val spinnerSexo = findViewById<Spinner>(R.id.selectSexo)
        val spinnerLact = findViewById<Spinner>(R.id.selectLact)

        // Lactation numbers 1 to 20
        lactationNumbers = arrayOfNulls(20)
        for (i in 0 until 20) {
            lactationNumbers[i] = (i + 1).toString()
        }
        // A new adapter drops any earlier selection. For that reason loadExistingEvent has to run
        // after this call, which is the order onCreate uses.
        spinnerLact.adapter = ArrayAdapter<Any?>(this, android.R.layout.simple_spinner_item, lactationNumbers)
        // Each type shows its own sections, so a change of type starts from the common form.
        layoutParticipante.visibility = View.VISIBLE
        layoutHBAToro.visibility = View.GONE
        layoutVarios.visibility = View.GONE
        layoutEstadoCorporal.visibility = View.GONE

        // A null or unlisted code takes the else branch, which hides every type section and leaves
        // the participant section.
        when (tipoEvento) {
            "2", "13", "19" -> {
                // Type "19" swaps the participant section for the Donante section. Types "2" and
                // "13" keep the participant section.
                if (tipoEvento == "19") {
                    layoutParticipante.visibility = View.GONE
                    layoutDonante.visibility = View.VISIBLE
                } else {
                    layoutParticipante.visibility = View.VISIBLE
                    layoutDonante.visibility = View.GONE
                }
                layoutReceptora.visibility = View.VISIBLE
                layoutHBAToro.visibility = View.VISIBLE
                checkSexado.visibility = View.VISIBLE
                layoutParto.visibility = View.GONE
                layoutSpinnerLact.visibility = View.GONE
                layoutMastitis.visibility = View.GONE
                layoutVarios.visibility = View.GONE
                layoutEstadoCorporal.visibility = View.GONE
                // The bull button only gets its listener once one of these types has been shown.
                bindToroButton()
            }
            "3" -> {
                // guardar stores position + 1 in Dato2, except the last item, "No sabe" at
                // position 5, which it stores as "0".
                val sexoOptions = arrayOf("Macho", "Hembra", "Muerto", "Macho muerto", "Hembra muerta", "No sabe")
                // guardar stores position + 1 in Dato4, so "Normal" is saved as 1.
                val partoOptions = arrayOf("Normal", "Dif. Intensa", "Dif. Leve", "Cesárea", "No Sabe", "Mala presentación")

                // In edit mode the stored lactation is applied later by loadExistingEvent. A new
                // event takes the animal's number from CattleRecords.loadLactationNumber.
                if (!isEditing) {
                    val rp = if (animalRp != null) animalRp else userState.getCaption()
                    val numPar = CattleRecords.loadLactationNumber(this, userState, rp.toString())
                    // The number is used directly as a position. For example, a loaded 2 selects
                    // position 2, which is label "3".
                    spinnerLact.setSelection(numPar)
                }
                // These adapters are rebuilt each time type "3" is shown, so the parto and sex
                // choices go back to position 0.
                spinnerParto.adapter = ArrayAdapter<Any?>(this, android.R.layout.simple_spinner_item, partoOptions)
                spinnerSexo.adapter = ArrayAdapter<Any?>(this, android.R.layout.simple_spinner_item, sexoOptions)

                layoutParto.visibility = View.VISIBLE
                layoutReceptora.visibility = View.GONE
                layoutSpinnerLact.visibility = View.VISIBLE
                layoutMastitis.visibility = View.GONE
                layoutVarios.visibility = View.GONE
                layoutEstadoCorporal.visibility = View.GONE
                layoutDonante.visibility = View.GONE
            }
            "17" -> {
                val selectTest1 = findViewById<Spinner>(R.id.selectTest1)
                val selectTest2 = findViewById<Spinner>(R.id.selectTest2)
                val selectTest3 = findViewById<Spinner>(R.id.selectTest3)
                val selectTest4 = findViewById<Spinner>(R.id.selectTest4)

                // All four spinners share one option array, so each stores a position between 0
                // and 6.
                selectTest1.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, mastitisResults)
                selectTest2.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, mastitisResults)
                selectTest3.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, mastitisResults)
                selectTest4.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, mastitisResults)

                layoutReceptora.visibility = View.GONE
                layoutParto.visibility = View.GONE
                layoutSpinnerLact.visibility = View.GONE
                layoutMastitis.visibility = View.VISIBLE
                layoutVarios.visibility = View.GONE
                layoutEstadoCorporal.visibility = View.GONE
                layoutDonante.visibility = View.GONE
            }
            "11", "22" -> {
                // Types "11" and "22" show the Varios section. guardar saves its RPDato text as
                // Dato1.
                layoutReceptora.visibility = View.GONE
                layoutParto.visibility = View.GONE
                layoutSpinnerLact.visibility = View.GONE
                layoutMastitis.visibility = View.GONE
                layoutVarios.visibility = View.VISIBLE
                layoutEstadoCorporal.visibility = View.GONE
                layoutDonante.visibility = View.GONE
            }
            "27" -> {
                // Type "27" shows only the EstadoCorporal section, whose EstadoValor text becomes
                // Dato1.
                layoutReceptora.visibility = View.GONE
                layoutParto.visibility = View.GONE
                layoutSpinnerLact.visibility = View.GONE
                layoutMastitis.visibility = View.GONE
                layoutVarios.visibility = View.GONE
                layoutDonante.visibility = View.GONE
                layoutEstadoCorporal.visibility = View.VISIBLE
            }
            "16", "24" -> {
                // Types "16" and "24" show only the lactation spinner and preset it the same way
                // type "3" does.
                layoutSpinnerLact.visibility = View.VISIBLE
                layoutReceptora.visibility = View.GONE
                layoutParto.visibility = View.GONE
                layoutMastitis.visibility = View.GONE
                layoutDonante.visibility = View.GONE
                if (!isEditing) {
                    val rp = if (animalRp != null) animalRp else userState.getCaption()
                    val numLact: Int = CattleRecords.loadLactationNumber(this, userState, rp.toString())
                    spinnerLact.setSelection(numLact)
                }
            }
            else -> {
                // Every type-specific section is hidden, so guardar saves only the common columns
                // for such types.
                layoutReceptora.visibility = View.GONE
                layoutParto.visibility = View.GONE
                layoutSpinnerLact.visibility = View.GONE
                layoutMastitis.visibility = View.GONE
                layoutVarios.visibility = View.GONE
                layoutEstadoCorporal.visibility = View.GONE
                layoutDonante.visibility = View.GONE
            }
        }
    }

    /**
     * Reads the stored data fields with CattleRecords.loadRecordData, keyed by animalRp,
     * initialEventType and eventDate, and writes them into the widgets that setupFormForType just
     * prepared. Each branch reads db[i] in the same order guardar writes Dato(i+1).
     */
    private fun loadExistingEvent() {
        val db = CattleRecords.loadRecordData(
            this,
            userState,
            animalRp,
            initialEventType,
            eventDate
        )
        val textToroHBA = findViewById<EditText>(R.id.HBAToro)

        // The branch follows the type from the intent, not eventType, because the row being read
        // was stored under that type.
        when (initialEventType) {
            "17" -> {
                val pData1 = findViewById<Spinner>(R.id.selectTest1)
                val pData2 = findViewById<Spinner>(R.id.selectTest2)
                val pData3 = findViewById<Spinner>(R.id.selectTest3)
                val pData4 = findViewById<Spinner>(R.id.selectTest4)

                // Stored positions go back unchanged. A stored 3 selects "Subclínica Grado 2".
                pData1.setSelection(db[0]!!.toInt())
                pData2.setSelection(db[1]!!.toInt())
                pData3.setSelection(db[2]!!.toInt())
                pData4.setSelection(db[3]!!.toInt())
            }
            "11" -> {
                val pData = findViewById<EditText>(R.id.RPDato)
                pData.setText(db[0])
            }
            "19" -> {
                val pDataRpHbaMacho = findViewById<EditText>(R.id.RPDonante)
                // Type "19" puts db[0] in the shared HBAToro field and db[1] in RPDonante, which
                // mirrors Dato1 and Dato2 in guardar.
                textToroHBA.setText(db[0])
                pDataRpHbaMacho.setText(db[1])
            }
            "2", "13" -> {
                val pCheckSexado = findViewById<CheckBox>(R.id.checkBoxSexado)
                val pData = ContentValues()
                pData.put("Modificado", "0")
                val textToroHBA2 = findViewById<TextView>(R.id.tvHBAToro2)

                // The bull HBA and its nickname are filled only when db[0] is a non-empty string.
                // Otherwise both fields keep their layout text.
                if (db[0] != null && db[0] != "") {
                    val bullHba = CattleRecords.loadBullNickname(this, userState, db[0])
                    textToroHBA2.text = bullHba
                    textToroHBA.setText(db[0])
                }
                val sexado: String? = db[1]
                // Only the string "1" checks the box. A null or any other value leaves it
                // unchecked.
                pCheckSexado.isChecked = sexado == "1"
            }
            "3" -> {
                val pDataSpinnerParto = findViewById<Spinner>(R.id.selectParto)
                val pDataSpinnerSexo = findViewById<Spinner>(R.id.selectSexo)
                val pSpinnerLact = findViewById<Spinner>(R.id.selectLact)
                val pDataRP = findViewById<EditText>(R.id.RPCria)
                val pDatapesoC = findViewById<EditText>(R.id.pesoCria)
                // The lactation is saved as its label, "1".."20", at position label - 1.
                pSpinnerLact.setSelection(db[0]!!.toInt() - 1)

                // Sex is saved as position + 1, with 0 for "No sabe". Here a stored 3 selects
                // position 2 ("Muerto"), and 0 selects "No sabe" at position 5.
                val numSexo = db[1]!!.toInt()
                if (numSexo > 0) {
                    pDataSpinnerSexo.setSelection(numSexo - 1)
                } else {
                    pDataSpinnerSexo.setSelection(5)
                }
                // For type "3" the code treats db[2] as the calf RP, db[3] as the parto code and
                // db[4] as the weight.
                pDataRP.setText(db[2])

                pDatapesoC.setText(db[4])
                // A stored parto code of 1 selects position 0, "Normal".
                pDataSpinnerParto.setSelection(db[3]!!.toInt() - 1)
            }
            "22" -> {
                val pData = findViewById<EditText>(R.id.RPDato)
                pData.setText(db[0])
            }
            "27" -> {
                val pData = findViewById<EditText>(R.id.EstadoValor)
                pData.setText(db[0])
            }
            "16", "24" -> {
                val pData = findViewById<Spinner>(R.id.selectLact)
                // The label is stored, so a stored "4" selects position 3, which shows "4".
                pData.setSelection(db[0]!!.toInt() - 1)
            }
        }
    }

    /**
     * Opens BusquedaHBA with request code 1, the only code onActivityResult handles. Before
     * starting it, the current screen is kept in returnScreen and userState is switched to
     * "CargaEvento", so the intent carries userState with that screen name.
     */
    fun bindToroButton() {
        val buttonSelectToro = findViewById<Button>(R.id.selectToro)
        buttonSelectToro.setOnClickListener { v: View? ->
            returnScreen = userState.getScreen()
            userState.setScreen("CargaEvento")
            val intent = Intent(this, BusquedaHBA::class.java)
            intent.putExtra("datos", userState)
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Inserts a new row or updates the edited one in "Fichas", then closes the screen. Nothing is
     * saved until an event of the list is chosen.
     */
    fun guardar(v: View?) {
        // Both ids stay empty strings when their lookup is skipped. A name missing from its map
        // gives null instead.
        var nroTrat: String? = ""
        var nroPart: String? = ""

        // The placeholder has no type, and typed text that is not the picked event would be
        // saved under the type of the last pick.
        if (eventAutocomplete.text.toString() == "" || eventType == null ||
            selectedEventKey != null && eventAutocomplete.text.split(" - ")[0] != selectedEventKey) {
            // Example: after picking "12 - X", editing the text to "13 - X" fails the check
            // because "13" differs from selectedEventKey "12".
            Toast.makeText(
                this,
                "Primero debe seleccionar evento",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val eventoCompleto = eventAutocomplete.text.toString()
        // NroEvento takes element 0. Text without " - " yields the whole text as that element.
        val separacionEvento = eventoCompleto.split(" - ".toRegex())
            .toTypedArray()
        // If checkDatabase() is false, nothing is written and the screen stays open.
        val myDb = CattleDbHelper(this, userState.getDbName(), null, DatabaseConfig.DB_VERSION)
        val pTextToroHBA = findViewById<EditText>(R.id.HBAToro)

        try {
            if (myDb.checkDatabase()) {
                val myWritableDb = myDb.writableDatabase
                val values = ContentValues()
                values.put("idTambo", userState.getHba())
                // The same fallback RP is used for saveLactationNumber below.
                val rpEvento = animalRp ?: userState.getCaption()
                values.put("RP", rpEvento)
                // The date is in dd/MM/yyyy and comes from the intent, from today's date in
                // onCreate, or from DatePickerFragment.
                values.put("Fecha", dateButton.text.toString())
                values.put("TipoEvento", eventType)
                values.put("NroEvento", separacionEvento[0])
                // Modificado is set to "1" on both insert and update.
                values.put("Modificado", "1")

                // Type "19" writes neither idPart nor idTrat. An update therefore keeps those
                // stored columns, and an insert leaves them out.
                if (eventType != "19") {
                    if (participantAutocomplete.listSelection != 0) {
                        val participantName: String = participantAutocomplete.text.toString()
                        nroPart = participantMap!![participantName]
                    }
                    if (treatmentAutocomplete.listSelection != 0) {
                        val treatmentName: String = treatmentAutocomplete.text.toString()
                        nroTrat = treatmentMap!![treatmentName]
                    }
                    values.put("idPart", nroPart)
                    values.put("idTrat", nroTrat)
                }

                // Each branch reads the widgets that setupFormForType showed for that type. Types
                // without a branch save only the common columns.
                when (eventType) {
                    "3" -> {
                        val spinnerPartoIntValue: Spinner = findViewById(R.id.selectParto)
                        val spinnerSexoIntValue: Spinner = findViewById(R.id.selectSexo)
                        val spinnerLactIntValue: Spinner = findViewById(R.id.selectLact)
                        val numeroCriaValue: EditText = findViewById(R.id.RPCria)
                        val pesoCriaValue: EditText = findViewById(R.id.pesoCria)

                        val numeroLact: String =
                            spinnerLactIntValue.selectedItem.toString()
                        // Dato1 holds the label text "1".."20", not the position.
                        // saveLactationNumber stores the same label for the animal.
                        values.put("Dato1", numeroLact)
                        CattleRecords.saveLactationNumber(this, userState, rpEvento!!, numeroLact)
                        val posicionSexo = spinnerSexoIntValue.selectedItemPosition
                        // Position 0, "Macho", saves 1. Position 5, "No sabe", saves "0", which
                        // loadExistingEvent maps back to position 5.
                        if (posicionSexo != 5) {
                            values.put("Dato2", posicionSexo + 1)
                        } else {
                            values.put("Dato2", "0")
                        }
                        values.put("Dato3", numeroCriaValue.text.toString())
                        val posicionParto = spinnerPartoIntValue.selectedItemPosition
                        // A position of -1 means nothing is selected and saves "0". Otherwise
                        // position 1, "Dif. Intensa", saves 2.
                        if (posicionParto != -1) {
                            values.put("Dato4", posicionParto + 1)
                        } else {
                            values.put("Dato4", "0")
                        }
                        values.put("Dato5", pesoCriaValue.text.toString())
                    }
                    "17" -> {
                        val pSpinnerData1 = findViewById<Spinner>(R.id.selectTest1)
                        val pSpinnerData2 = findViewById<Spinner>(R.id.selectTest2)
                        val pSpinnerData3 = findViewById<Spinner>(R.id.selectTest3)
                        val pSpinnerData4 = findViewById<Spinner>(R.id.selectTest4)
                        // Positions 0..6 index mastitisResults. loadExistingEvent reads them back
                        // unchanged.
                        values.put("Dato1", pSpinnerData1.selectedItemPosition)
                        values.put("Dato2", pSpinnerData2.selectedItemPosition)
                        values.put("Dato3", pSpinnerData3.selectedItemPosition)
                        values.put("Dato4", pSpinnerData4.selectedItemPosition)
                    }
                    "11" -> {
                        val pDataTexto = findViewById<EditText>(R.id.RPDato)
                        values.put("Dato1", pDataTexto.text.toString())
                    }
                    "27" -> {
                        val pDataTexto = findViewById<EditText>(R.id.EstadoValor)
                        values.put("Dato1", pDataTexto.text.toString())
                    }
                    "19" -> {
                        val pDataRpHbaMacho = findViewById<EditText>(R.id.RPDonante)
                        // Dato1 comes from the shared HBAToro field, filled by onActivityResult or
                        // loadExistingEvent. Types "2" and "13" use the same field.
                        values.put("Dato1", pTextToroHBA.text.toString())
                        values.put("Dato2", pDataRpHbaMacho.text.toString())
                    }
                    "2", "13" -> {
                        val pCheckSexado = findViewById<CheckBox>(R.id.checkBoxSexado)
                        values.put("Dato1", pTextToroHBA.text.toString())
                        // The box is saved as "1" or "0", the form that loadExistingEvent compares
                        // with "1".
                        if (pCheckSexado.isChecked) {
                            values.put("Dato2", "1")
                        } else {
                            values.put("Dato2", "0")
                        }
                    }
                    "16", "24" -> {
                        val pSpinnerLact = findViewById<Spinner>(R.id.selectLact)
                        val numeroLact = pSpinnerLact.selectedItem.toString()
                        values.put("Dato1", numeroLact)
                        // As in type "3", the label is saved both in Dato1 and for the animal.
                        CattleRecords.saveLactationNumber(this, userState, rpEvento!!, numeroLact)
                    }
                    "22" -> {
                        val pDataTexto = findViewById<EditText>(R.id.RPDato)
                        values.put("Dato1", pDataTexto.text.toString())
                    }
                }

                // The where clause uses the original RP, type and date from the intent. A new type
                // or date therefore rewrites that row under the new values, and every matching row
                // is updated.
                if (isEditing) {
                    myWritableDb.update(
                        "Fichas",
                        values,
                        "RP=? and TipoEvento=? and Fecha=?",
                        arrayOf(animalRp.toString(), initialEventType.toString(), eventDate.toString())
                    )
                    Toast.makeText(this, "Evento Guardado", Toast.LENGTH_SHORT).show()
                    val bundle = Bundle()
                    // Created and updated events both log the type under the key "Event type".
                    bundle.putString("Event type", eventType.toString())
                    firebaseAnalytics.logEvent("event_updated", bundle)
                    // The result is set only for the screen names "Ficha", "Crias" and
                    // "Historial". Any other name finishes without a result.
                    if (userState.getScreen() == "Ficha") {
                        val intent = Intent(this, Animal::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        setResult(RESULT_OK, intent)
                    }
                    if (userState.getScreen() == "Crias") {
                        val intent = Intent(this, Calf::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        setResult(RESULT_OK, intent)
                    }
                    if (userState.getScreen() == "Historial") {
                        val intent = Intent(this, History::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        setResult(RESULT_OK, intent)
                    }
                } else {
                    // A new event logs "event_created" instead of "event_updated".
                    myWritableDb.insert("Fichas", null, values)
                    Toast.makeText(this, "Evento Guardado", Toast.LENGTH_SHORT).show()
                    val bundle = Bundle()
                    bundle.putString("Event type", eventType.toString())
                    firebaseAnalytics.logEvent("event_created", bundle)
                }
                // The database is only closed when checkDatabase() is true. Otherwise nothing is
                // written and the screen stays open.
                myWritableDb.close()
                finish()
            }
        } catch (e: IOException) {
            // An IOException is printed, and the screen stays open without a save.
            e.printStackTrace()
        }
    }

    /**
     * Starts the screen named in userState and passes userState along. A screen name other than
     * these three does nothing.
     */
    fun cancelar(v: View?) {
        if (userState.getScreen() == "Historial") {
            val intent = Intent(this, History::class.java)
            intent.putExtra("datos", userState)
            startActivity(intent)
        }
        if (userState.getScreen() == "Ficha") {
            val intent = Intent(this, Animal::class.java)
            intent.putExtra("datos", userState)
            startActivity(intent)
        }
        if (userState.getScreen() == "Crias") {
            val intent = Intent(this, Calf::class.java)
            intent.putExtra("datos", userState)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from request code 1 is handled. It fills the bull's HBA and nickname
        // from the "HBA" and "Apodo" extras, then restores the screen name kept by bindToroButton.
        if (resultCode == RESULT_OK && requestCode == 1) {
            val textoHBA = findViewById<EditText>(R.id.HBAToro)
            val textoToroHBA = findViewById<TextView>(R.id.tvHBAToro2)
            val hba: String? = data!!.getExtras()?.getString("HBA")
            val nickName: String? = data.getExtras()!!.getString("Apodo")
            textoHBA.setText(hba)
            textoToroHBA.setText(nickName)
            userState.setScreen(returnScreen)
        }
    }

    /**
     * The order matters: the layout is inflated before any findViewById, the extras are read
     * before isEditing is set, and setupFormForType runs before loadExistingEvent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tamboPath = "Carga Evento"
        title = "Carga Evento"
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout goes into the drawer's contentFrame at index 0. Every view lookup in this
        // class depends on it.
        contentFrame?.addView(inflater.inflate(R.layout.carga_evento, null, false), 0)

        // Without extras every field stays null and the screen opens for a new event.
        if (intent.getExtras() != null) {
            userState = getIntent().getParcelableExtra<UserState>("datos")!!
            animalRp = getIntent().getStringExtra("RP")
            initialEventType = getIntent().getStringExtra("TipoEvento")
            // eventType starts equal to the intent type, so an edit saved without a new pick keeps
            // its type.
            eventType = getIntent().getStringExtra("TipoEvento")
            eventNumber = getIntent().getStringExtra("Evento")
            eventDate = getIntent().getStringExtra("Fecha")
            participant = getIntent().getStringExtra("Participante")
            treatment = getIntent().getStringExtra("Tratamiento")
        }

        isEditing = initialEventType != null

        dateButton = findViewById(R.id.botonfecha)
        val currentDate: Date = Date()
        // This is the same pattern DatePickerFragment uses, so every date this screen saves has
        // the same format.
        val formatter: DateFormat = java.text.SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

        // A non-empty date from the intent is kept. Otherwise today's date is used.
        if (eventDate != null && eventDate!!.length > 0) {
            dateButton.text = eventDate
        } else {
            dateButton.text = formatter.format(currentDate)
        }
        if (userState.getUserName() != null && userState.getCaption() != null) {
            // When both values are non-null, the title shows the user name and caption instead of
            // "Carga Evento".
            title = userState.getUserName() + " - " + userState.getCaption()
        }

        // tipos maps the key before " - " of each list item to its type code, and the item click
        // listener below reads it.
        val (eventListStr, tipos) = CattleRecords.loadEvents(this, userState)

        val (participantList, participants) = CattleRecords.loadParticipants(this, userState)
        participantMap = participants


        val (treatmentList, treatments) = CattleRecords.loadTreatments(this, userState)
        treatmentMap = treatments

        eventAutocomplete = findViewById(R.id.selectEvento)
        participantAutocomplete = findViewById(R.id.selectParticip)
        treatmentAutocomplete  = findViewById(R.id.selectTrat)

        val eventAdapter = ArrayAdapter<String>(
            this,
            R.layout.spinner_item,
            eventListStr
        )

        val participantAdapter = ArrayAdapter<String>(
            this,
            R.layout.spinner_item,
            participantList
        )

        val treatmentAdapter = ArrayAdapter<String>(
            this,
            R.layout.spinner_item,
            treatmentList
        )
        eventAutocomplete.setAdapter<ArrayAdapter<String>?>(eventAdapter)
        participantAutocomplete.setAdapter<ArrayAdapter<String>?>(participantAdapter)
        treatmentAutocomplete.setAdapter<ArrayAdapter<String>?>(treatmentAdapter)
        // The form is built here only in edit mode. A new event shows the common form until an
        // event is picked.
        if (initialEventType != null && initialEventType!!.length > 0) {
            eventAutocomplete.setText(eventNumber)
            treatmentAutocomplete.setText(treatment)
            participantAutocomplete.setText(participant)
            setupFormForType(initialEventType)
        }

        if (isEditing) {
            // Runs after setupFormForType so the spinners already have the adapters that its
            // selections need.
            loadExistingEvent()
        }


        eventAutocomplete.threshold = 0

        // Splits the clicked item's text on " - ", keeps the key and looks up its type. A key
        // missing from tipos sets eventType to null, which guardar rejects and setupFormForType
        // handles with its else branch.
        eventAutocomplete.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                run {
                    val eventoCompleto = (view as TextView).text.toString()
                    val separacionEvento = eventoCompleto.split(" - ".toRegex())
                        .toTypedArray()
                    selectedEventKey = separacionEvento[0]
                    eventType = tipos[separacionEvento[0]]
                    setupFormForType(eventType)
                }
            }

        // A touch on a non-empty field clears it, and a touch on an empty field opens the full
        // list. Returning false lets the view still handle the touch.
        eventAutocomplete.setOnTouchListener { v: View?, event: MotionEvent? ->
            if (eventAutocomplete.text.toString() != "") {
                eventAutocomplete.setText("")
            } else {
                eventAutocomplete.showDropDown()
            }
            false
        }

        // Follows the same clear-or-show pattern as the event field.
        participantAutocomplete.setOnTouchListener { v: View?, event: MotionEvent? ->
            if (participantAutocomplete.text.toString() != "") {
                participantAutocomplete.setText("")
            } else {
                participantAutocomplete.showDropDown()
            }
            false
        }

        // Follows the same clear-or-show pattern as the event field.
        treatmentAutocomplete.setOnTouchListener { v: View?, event: MotionEvent? ->
            if (treatmentAutocomplete.text.toString() != "") {
                treatmentAutocomplete.setText("")
            } else {
                treatmentAutocomplete.showDropDown()
            }
            false
        }
    }

    /**
     * Runs after onCreate and reads the keys that onSaveInstanceState wrote. selectedEventKey is
     * not restored, so guardar's text-match check is skipped until a new pick.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        dateButton.text = savedInstanceState.getString("Fecha")
        participantAutocomplete.setText(savedInstanceState.getString("Participante"))
        treatmentAutocomplete.setText(savedInstanceState.getString("Tratamiento"))
        // The restored type is what guardar saves under, and it rebuilds the type's layouts.
        eventType = savedInstanceState.getString("tipoEvento")
        if (eventType != null) {
            setupFormForType(eventType)
        }
    }

    /**
     * Saves the date, the current type, and the participant and treatment texts, under the keys
     * onRestoreInstanceState reads.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        val savedDate = dateButton.text
        savedInstanceState.putString("Fecha", savedDate as String)

        val savedEventType = eventType
        savedInstanceState.putString("tipoEvento", savedEventType)

        val participant = participantAutocomplete.text.toString()
        savedInstanceState.putString("Participante", participant)
        val treatment = treatmentAutocomplete.text.toString()
        savedInstanceState.putString("Tratamiento", treatment)
    }

    /**
     * Opens DatePickerFragment under the tag "datePicker". The chosen date is written straight to
     * the date button.
     */
    fun showDatePickerDialog(v: View?) {
        val newFragment = DatePickerFragment()
        newFragment.show(getSupportFragmentManager(), "datePicker")
    }

    /**
     * Reaches the activity's date button through requireActivity(), so it only works while hosted
     * by this screen.
     */
    class DatePickerFragment : DialogFragment, DatePickerDialog.OnDateSetListener {

        private var dateButton: Button? = null

        /**
         * A no-argument constructor lets the fragment manager recreate the dialog.
         */
        constructor() : super()

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Use the current date as the default date in the picker
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            // Create a new instance of DatePickerDialog and return it
            val datePickerDialog = DatePickerDialog(requireActivity(), this, year, month, day)
            // The maximum date is now, so days after today cannot be picked.
            datePickerDialog.datePicker.maxDate = Date().time
            return datePickerDialog
        }

        /**
         * The picker's month is zero-based, like Calendar.MONTH, so it goes in unchanged.
         */
        override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
            // The button is looked up on each call, so a recreated activity's button is the one
            // updated.
            dateButton = requireActivity().findViewById<View?>(R.id.botonfecha) as Button
            val c = Calendar.getInstance()
            c.set(Calendar.YEAR, year)
            c.set(Calendar.MONTH, month)
            c.set(Calendar.DAY_OF_MONTH, day)

            val sdf: DateFormat = java.text.SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

            if (dateButton != null) {
                dateButton!!.text = sdf.format(c.time)
            }
        }
    }
}
