/*
 * Shows a searchable list of animal RP values from the Animales table and passes the chosen RP on
 * to the screen that opened it. onCreate reads the UserState sent under "datos" and uses its
 * screen field to pick which rows to load. It then wires the search box, list clicks, the Enter
 * key and the buttons. Typed text filters the adapter. A local "bt-read" broadcast, received only
 * between onResume and onPause, looks up a read code. Every choice ends in selectRp or insertRp.
 * Each stores the RP in userState.caption, sets screen to "BusquedaRP", then returns a result or
 * opens another activity before finishing.
 */
package com.ixbetra

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.sync2.DatabaseConfig

import cattle.records.CattleDbHelper
import cattle.records.CattleRecords

import com.ixbetra.animal.Animal
import com.ixbetra.calf.Calf
import com.ixbetra.drawer.DrawerActivity
import com.ixbetra.produccion.ProdView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.IOException

class BusquedaRP : Activity() {
    lateinit var listView: ListView
    lateinit var inputSearch: EditText
    lateinit var listadapter: ArrayAdapter<String>
    /**
     * Created in onCreate from userState.dbName and null before that, so selectRp and insertRp
     * depend on onCreate having run.
     */
    private var dbHelper: CattleDbHelper? = null
    lateinit var userState: UserState
    lateinit var nuevoButton: Button
    lateinit var crearButton: Button
    lateinit var cerrarButton: Button

    /**
     * Holds the rows behind listadapter, filled once in onCreate. btReceiver also checks it and
     * accepts a read only when the returned RP is in this list.
     */
    val rpList: ArrayList<String> = ArrayList()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.busquedarp)

        listView = findViewById(R.id.listView)
        inputSearch = findViewById(R.id.inputSearch)
        nuevoButton = findViewById(R.id.nuevoButton)
        crearButton = findViewById(R.id.crearButton)
        cerrarButton = findViewById(R.id.cerrarButton)

        inputSearch.requestFocus()
        userState = UserState()

        // The caller must put a UserState under "datos"; the !! throws if it is absent, before
        // anything is loaded.
        userState = intent.getParcelableExtra("datos")!!
        // These custom keys tag any later crash report with the current user name and database
        // path.
        FirebaseCrashlytics.getInstance().setCustomKey("tambo_nombre", userState.userName)
        FirebaseCrashlytics.getInstance().setCustomKey("tambo_ruta", userState.dbName)
        dbHelper = CattleDbHelper(this, userState.dbName, null, DatabaseConfig.DB_VERSION)
        try {
            // When checkDatabase returns false, no rows are loaded and none of the list, search or
            // key wiring below runs; the buttons are still wired afterwards.
            if (dbHelper!!.checkDatabase()) { //intenta acceder a la base de datos
                dbHelper!!.openDatabase()
                // Keeps the TipoAnimal of the last row read and stays empty when the query returns
                // no rows; it is copied into userState.nickname.
                var tipoAnimal = ""

                // The Crias screen lists only rows with TipoAnimal 'C', so nickname becomes "C"
                // when any row is found. Every other screen lists the rows that are not 'C'.
                if (userState.screen == "Crias") {
                    val cursor =
                        dbHelper!!.query("Animales",
                            null, "TipoAnimal = 'C'",
                            null, null, null, null)

                    while (cursor.moveToNext()) {
                        rpList.add(cursor.getString(cursor.getColumnIndexOrThrow("RP")))
                        tipoAnimal = cursor.getString(cursor.getColumnIndexOrThrow("TipoAnimal"))
                    }

                    userState.nickname = tipoAnimal
                    cursor.close()
                } else {
                    if (userState.screen == "Produccion") {
                        // Produccion reuses the RP list cached in userState.items and skips the
                        // query. The table is read and cached only when items is null or empty.
                        // Unlike the other branches, this one leaves userState.nickname unchanged.
                        if (userState.items != null && userState.items.size > 0) // para no recalcular la lista si ya existe
                            rpList.addAll(userState.items)
                        else {
                            val cursor =
                                dbHelper!!.query("Animales",
                                    null, "TipoAnimal <> 'C'",
                                    null, null, null, null)

                            while (cursor.moveToNext())
                                rpList.add(cursor.getString(cursor.getColumnIndexOrThrow("RP")))

                            cursor.close()
                            // Caches the list just read in userState.items, which goes back to the
                            // caller with userState in the result intents.
                            userState.items = rpList
                        }
                    } else {
                        val cursor =
                            dbHelper!!.query("Animales",
                                null, "TipoAnimal <> 'C'",
                                null, null, null, null)

                        while (cursor.moveToNext()) {
                            rpList.add(cursor.getString(cursor.getColumnIndexOrThrow("RP")))
                            tipoAnimal = cursor.getString(cursor.getColumnIndexOrThrow("TipoAnimal"))
                        }

                        cursor.close()
                        userState.nickname = tipoAnimal
                    }
                }

                // Each RP string is shown in text1 of simple_list_item_1, and searchWatcher drives
                // this adapter's filter.
                listadapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, rpList)
                listView.setAdapter(listadapter)

                // filter the list as the user types in the EditText
                inputSearch.addTextChangedListener(searchWatcher)

                /** Enter key selects the only remaining item */
                inputSearch.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        inputSearch.clearFocus()

                        // Filtering runs asynchronously, so count reflects the last finished
                        // filter. If exactly one row is left, that RP is chosen; for example,
                        // typing "12" when only "1203" starts with it. With zero or several rows,
                        // Enter only clears focus.
                        if (listadapter.count == 1) {
                            val rp = listadapter.getItem(0)
                            selectRp(rp)
                        }

                        // Consumes the Enter key-down event so the EditText does not also act on
                        // it.
                        return@OnKeyListener true
                    }
                    // Other keys, and the Enter key-up event, pass through to the EditText.
                    false
                })

                /** ListView Item Click Listener  */
                listView.setOnItemClickListener { parent, view, position, id ->
                    // ListView Clicked item value
                    var rp = listView.getItemAtPosition(position) as String

                    // The item comes from the filtered adapter, so position refers to the visible
                    // rows, not to indexes in rpList.
                    selectRp(rp)
                }

                // The helper is closed once the list is built; searching and clicking then work
                // from rpList in memory.
                dbHelper!!.close() //cierra
            }
        } catch (e: IOException) {
            // On an IOException, a non-cancelable dialog restarts MainActivity with the same
            // userState. The return below skips all button wiring.
            AlertDialog.Builder(this)
                .setMessage("Seleccione nuevamente la base para continuar")
                .setTitle("Error abriendo la base de datos")
                .setCancelable(false)
                .setPositiveButton(
                    "Aceptar"
                ) { dialogo1, id ->
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("datos", userState)
                    startActivity(intent)
                }
                .show()
            e.printStackTrace()
            return
        }

        // On the Crias and Ficha screens the new and close buttons are hidden, and the search box
        // widens to fill the row.
        if ((userState.screen == "Crias") || (userState.screen == "Ficha")) {
            nuevoButton.setVisibility(View.GONE)
            cerrarButton.setVisibility(View.GONE)
            inputSearch.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // Switches to entry mode: the list is hidden, nuevo is swapped for crear, and the search
        // box accepts any text. crearButton sets it back to numeric input.
        nuevoButton.setOnClickListener(View.OnClickListener {
            listView.setVisibility(View.GONE)
            nuevoButton.setVisibility(View.GONE)
            crearButton.setVisibility(View.VISIBLE)
            inputSearch.inputType = InputType.TYPE_CLASS_TEXT
            inputSearch.requestFocus()
        })

        // Hides the soft keyboard and returns RESULT_CANCELED with the current userState, so the
        // caller still gets any items cached above.
        cerrarButton.setOnClickListener {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
            val myIntent = Intent(this, ProdView::class.java)
            myIntent.putExtra("datos", userState)
            setResult(RESULT_CANCELED, myIntent)
            finish()
        }

        crearButton.setOnClickListener(View.OnClickListener {
            val rp = inputSearch.text.toString()

            // An empty field only shows a toast and keeps the screen open. Any other text is
            // inserted as a new row, even if that RP is already in the list.
            if (rp != "") {
                insertRp(rp)
            } else {
                Toast.makeText(this, "No ha ingresado un RP", Toast.LENGTH_SHORT).show()
            }

            // This runs after insertRp, which normally has already called finish; in effect it
            // restores numeric entry only when the field was empty.
            inputSearch.inputType = InputType.TYPE_CLASS_NUMBER
        })
    }

    /**
     * Detaching the watcher stops later text changes from reaching listadapter.
     */
    public override fun onDestroy() {
        super.onDestroy()

        // Unregister since the activity is about to be closed.
        inputSearch.removeTextChangedListener(searchWatcher)
    }

    /**
     * Unregistered before super.onPause, so no tag read is handled while the activity is in the
     * background.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(btReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Listens for local "bt-read" broadcasts, which carry the read code in an extra of the
        // same name.
        LocalBroadcastManager.getInstance(this).registerReceiver(btReceiver, IntentFilter("bt-read"))
    }

    /**
     * Refilters the adapter on every edit, with the whole current text as the constraint; the
     * other two callbacks do nothing.
     */
    private val searchWatcher: TextWatcher = object : TextWatcher {
        public override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            listadapter.filter.filter(cs)
        }

        public override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
        }

        public override fun afterTextChanged(s: Editable) {
        }
    } //searchWatcher

    private val btReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        // Executes when on message receive
        override fun onReceive(context: Context?, data: Intent) {

            // When the extra is missing, toString on the null result gives the text "null", and
            // that text is looked up.
            val rp = data.getStringExtra("bt-read").toString()
            // The lookup uses DrawerActivity.userState, not this activity's userState. It returns
            // a pair whose first value is the matching RP or null.
            val animal = CattleRecords.loadCaravanaBrutoByCodigoElectronico(this@BusquedaRP, DrawerActivity.userState, rp)
            val returnRp = animal.first
            val deviceText = animal.second // text written back to the bluetooth device

            if (returnRp != null) {
                // Search for the rp in the list of valid rps
                val foundRp = rpList.lastOrNull { it == returnRp }

                if (foundRp != null) {
                    selectRp(returnRp)
                    if (deviceText != null) {
                        val myIntent = Intent("bt-write")
                        // Sent through the application context with a tab and newline appended,
                        // after selectRp has already called finish on this activity.
                        myIntent.putExtra("bt-write", "$deviceText\t\n")
                        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(myIntent)
                    }
                } else {
                    // If not found show error
                    Toast.makeText(this@BusquedaRP, "Rp $returnRp no encontrado", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this@BusquedaRP, "Código $rp no encontrado", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Saves the RP as caption and keeps the original screen value, then marks screen as
     * "BusquedaRP". Produccion and Reproduccion get RESULT_OK on their pending result. Ficha and
     * BusquedaRP open Animal, and Crias opens Calf. Any other value shows two toasts and closes.
     */
    private fun selectRp(rp: String) {
        userState.caption = rp
        val screen: String? = userState.screen
        userState.screen = "BusquedaRP"
        dbHelper!!.close() //cierra

        when (screen) {
            "Produccion" -> {
                // This intent only carries userState back through setResult; its target class is
                // not started here.
                val myIntent = Intent(this, ProdView::class.java)
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                myIntent.putExtra("datos", userState)
                setResult(RESULT_OK, myIntent)
                finish()
            }
            "Reproduccion" -> {
                val myIntent = Intent(this, Reproduccion::class.java)
                myIntent.putExtra("datos", userState)
                setResult(RESULT_OK, myIntent)
                finish()
            }
            "Ficha" -> {
                val intent = Intent(this, Animal::class.java)
                intent.putExtra("datos", userState)
                startActivity(intent)
                finish()
            }
            "Crias" -> {
                val intent = Intent(this, Calf::class.java)
                intent.putExtra("datos", userState)
                startActivity(intent)
                finish()
            }
            "BusquedaRP" -> {
                val intent = Intent(this, Animal::class.java)
                intent.putExtra("datos", userState)
                startActivity(intent)
                finish()
            }
            else -> {
                Toast.makeText(this, "Ha llegado aquí por error", Toast.LENGTH_SHORT).show()
                // The second toast shows which screen value was not recognised.
                Toast.makeText(this, screen, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Inserts the typed RP into Animales as TipoAnimal 'V' with Nuevo set, then routes it much
     * like selectRp. Here Profile also opens Animal, Crias is not listed and falls to the error
     * toasts, and the Produccion intent carries no CLEAR_TOP flag.
     */
    fun insertRp(rp: String) {
        //introducir nuevo registro para más tarde
        val dp = dbHelper!!.writableDatabase
        val cv = ContentValues()
        cv.put("RP", rp)
        cv.put("TipoAnimal", "V")
        // SQLite stores the Boolean as the integer 1, which marks rows entered from this screen.
        cv.put("Nuevo", true)
        dp.insert("Animales", null, cv)
        dbHelper!!.close() // cierra
        userState.caption = rp
        val screen: String? = userState.screen
        userState.screen = "BusquedaRP"

        when(screen) {
            "Produccion" -> {
                val myIntent = Intent(this, ProdView::class.java)
                myIntent.putExtra("datos", userState)
                setResult(RESULT_OK, myIntent)
                finish()
            }
            "Reproduccion" -> {
                val myIntent = Intent(this, Reproduccion::class.java)
                myIntent.putExtra("datos", userState)
                setResult(RESULT_OK, myIntent)
                finish()
            }
            "Ficha" -> {
                val intent = Intent(this, Animal::class.java)
                intent.putExtra("datos", userState)
                startActivity(intent)
                finish()
            }
            "Profile" -> {
                val intent = Intent(this, Animal::class.java)
                intent.putExtra("datos", userState)
                startActivity(intent)
                finish()
            }
            "BusquedaRP" -> {
                val intent = Intent(this, Animal::class.java)
                intent.putExtra("datos", userState)
                startActivity(intent)
                finish()
            }
            else -> {
                Toast.makeText(this, "Ha llegado aquí por error", Toast.LENGTH_SHORT).show()
                Toast.makeText(this, screen, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
