/*
 * Shows the unsynced event records that EventRepository loads for the user's database, narrows
 * them by a search box and a dialog of event filters, and opens an EventFragment in the Frame
 * container for a tapped record. items holds every loaded record, while adapter is rebuilt over
 * either items or a filtered copy whenever the filters change, so list positions and items indices
 * differ once a filter is active. selectedPosition and selectedFilters are saved in
 * onSaveInstanceState and restored in onCreate after the full list is reloaded. The filter
 * dialog's buttons get their behaviour only after the dialog is shown.
 */
package com.ixbetra.history

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.EventFragment
import app.event.HistoryItem
import app.report.EventRepository
import app.ui.adapter.HistoryAdapter
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.drawer.DrawerActivity
import filters.FilterAdapter

class History : DrawerActivity() {
    lateinit var frame: FrameLayout
    lateinit var listview: ListView
    lateinit var inputSearch: EditText
    /**
     * Every record loaded in onCreate; filtering never changes it and only builds new lists from
     * it.
     */
    private var items: ArrayList<HistoryItem>? = null
    private var adapter: ArrayAdapter<HistoryItem>? = null
    /** The shown record's index in items, or -1 when no record is shown. */
    private var selectedPosition = -1
    lateinit var filterButton: ImageButton
    /**
     * Filter keys of the form "color - description"; an empty set means no filter, and the list
     * then shows all of items.
     */
    private var selectedFilters: MutableSet<String> = mutableSetOf()

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {}
        override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            // Runs the current adapter's own filter on the whole text of the box at each change;
            // after a filter is applied this is the new adapter over the filtered list.
            adapter!!.filter.filter(cs)
        }
    }

    private fun onItemSelected(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ) {
        // position is in the list as shown, which may be filtered, so the item is looked up in
        // items to store an index that still holds when the whole list is shown again, as on
        // restore.
        selectedPosition = items!!.indexOf(listview.getItemAtPosition(position))
        view.isSelected = true
        showDetail(position)
    }

    private fun onDialogShow(dialog: AlertDialog, filterAdapter: FilterAdapter?, di: DialogInterface) {
        // getButton returns the buttons only once the dialog is shown, which is why this runs from
        // the show listener; replacing their click listeners also stops the dialog from closing on
        // its own, so only Apply dismisses it.
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)

        positiveButton.setOnClickListener { view ->
            onFilterApply(filterAdapter, dialog, view)
        }
        neutralButton.setOnClickListener { view ->
            onFilterClear(filterAdapter, view)
        }
    }

    private fun onFilterApply(
        filterAdapter: FilterAdapter?,
        dialog: AlertDialog,
        v: View
    ) {
        // A null filterAdapter, as when items was null in showPopup, counts as no filter.
        selectedFilters = filterAdapter?.getSelectedFilters()?.toMutableSet() ?: mutableSetOf()
        // Any open detail is hidden and the selection cleared, because the list is about to be
        // rebuilt and old positions would no longer match.
        frame.visibility = FrameLayout.GONE
        selectedPosition = -1

        // With nothing ticked the full list comes back and the button shows the unfilled icon.
        if (selectedFilters.isEmpty()) {
            adapter = HistoryAdapter(this, R.layout.itemh, items!!)
            listview.adapter = adapter
            adapter!!.notifyDataSetChanged()
            filterButton.setBackgroundResource(R.drawable.filter_icon)
            dialog.dismiss()
            return
        }

        var filteredItems = ArrayList<HistoryItem>()
        // For example, an item with color "A" and description "B" passes only if "A - B" was
        // ticked.
        for (item in items!!) {
            // Filter keys use the same "color - description" form built in showPopup and matched
            // again in onCreate; changing one format without the others makes filters match nothing.
            if (selectedFilters.contains("${item.color} - ${item.description}")) {
                filteredItems.add(item)
            }
        }
        adapter = HistoryAdapter(this, R.layout.itemh, filteredItems)
        listview.adapter = adapter
        adapter!!.notifyDataSetChanged()
        filterButton.setBackgroundResource(R.drawable.filter_icon_filled)
        dialog.dismiss()
    }

    private fun onFilterClear(
        filterAdapter: FilterAdapter?,
        v: View
    ) {
        // Only unticks the dialog's boxes; selectedFilters and the list keep their state until
        // Apply is pressed, and the dialog stays open.
        filterAdapter?.setSelectedFilters(mutableSetOf())
    }

    /**
     * position indexes the list as shown now, which after a filter is the filtered list, not
     * items.
     */
    fun showDetail(position: Int) {
        val item = listview.getItemAtPosition(position) as HistoryItem
        frame.visibility = View.VISIBLE
        val manager = supportFragmentManager
        val ft = manager.beginTransaction()
        // Set before the fragment is created, since userState itself goes into the fragment's
        // arguments under "datos".
        userState.screen = "Historial"
        val parameters = Bundle().apply {
            putString("TipoEvento", item.eventType)
            putString("Evento", "${item.eventNumber} - ${item.description}")
            putString("TratamientoId", item.treatmentId)
            putString("ParticipanteId", item.participantId)
            putString("Tratamiento", item.treatmentDescription)
            putString("Participante", item.participantDescription)
            putStringArray("Datos", item.data)
            putString("RP", item.rp)
            putString("Fecha", item.date)
            putParcelable("datos", userState)
            putBoolean("modificado", true)
        }
        val fg: Fragment = EventFragment()
        ft.replace(R.id.Frame, fg)
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // Arguments are attached before commit so the fragment has them when it starts; replace
        // drops any earlier detail fragment in Frame.
        fg.arguments = parameters
        ft.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tamboPath = "Historial"
        title = "Historial"
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflate the layout for this screen
        val contentView = inflater.inflate(R.layout.historial, null, false)
        // Add the inflated view to the content frame
        contentFrame!!.addView(contentView, 0)
        // get extras sent from previous screen.
        val args = intent.extras
        // Whenever the intent carries extras, it must hold a UserState under "datos", or the !!
        // throws.
        if (args != null) {
            userState = intent.getParcelableExtra<UserState>("datos")!!
        }
        if (userState.userName != null) {
            super.updateTamboGroup(userState.userName)
        }

        // Initialize views
        frame = findViewById(R.id.Frame)
        listview = findViewById(R.id.historialListView)
        inputSearch = findViewById(R.id.inputSearch)
        filterButton = findViewById(R.id.filterButton)

        // Load the history items
        items = EventRepository().loadUnsyncedRecords(this, userState.dbName)

        // Initialize adapter
        adapter = HistoryAdapter(this, R.layout.itemh, items!!)
        listview.adapter = adapter
        listview.setOnItemClickListener(AdapterView.OnItemClickListener { parent, v, position, id ->
            // Get the selected item.
            onItemSelected(parent, v, position, id)
        })
        // The record shown before is shown again while the list still holds every record, then
        // the event filter applied before is applied again.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("Seleccionado", -1)
            // An index of -1, or one outside the reloaded list, shows no detail.
            if (selectedPosition in items!!.indices) showDetail(selectedPosition)
            // onSaveInstanceState always writes this key, so it is present whenever a saved state
            // exists.
            selectedFilters = savedInstanceState.getStringArrayList("Filtros")!!.toMutableSet()
            if (selectedFilters.isNotEmpty()) {
                // Uses the same key rule as onFilterApply; unlike there, a detail shown just above
                // stays open.
                adapter = HistoryAdapter(this, R.layout.itemh, items!!.filter { selectedFilters.contains("${it.color} - ${it.description}") })
                listview.adapter = adapter
                filterButton.setBackgroundResource(R.drawable.filter_icon_filled)
            }
        } else {
            selectedPosition = -1
        }
        // Attached last, after the adapter is set, and removed again in onDestroy.
        inputSearch.addTextChangedListener(textWatcher)

    }

    public override fun onDestroy() {
        super.onDestroy()
        inputSearch.removeTextChangedListener(textWatcher)
    }

    public override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Saves the shown record's index in items and the applied event filter; onCreate shows and
        // applies them again on the newly loaded list.
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putInt("Seleccionado", selectedPosition)
        savedInstanceState.putStringArrayList("Filtros", ArrayList(selectedFilters))
    }

    /**
     * Builds the filter dialog from the distinct "color - description" keys of all items, sorted
     * in natural string order, which is case-sensitive, so "B" sorts before "a", with the current
     * filters ticked.
     */
    fun showPopup(view: View) {
        // Create custom dialog view
        val dialogView = LayoutInflater.from(this).inflate(R.layout.history_filter_dialog, null)

        // Get recycler view
        val recyclerView: RecyclerView = dialogView.findViewById(R.id.eventList)

        // Get distinct, sorted event names
        val eventNames = items?.map { "${it.color} - ${it.description}" }
            ?.distinct()
            ?.sortedWith(naturalOrder())
            ?.toMutableList()

        // Create and set adapter
        val filterAdapter = eventNames?.let { FilterAdapter(it) }
        // If items is null there is no adapter, and the dialog opens with an empty list.
        filterAdapter?.setSelectedFilters(selectedFilters)
        recyclerView.adapter = filterAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Create dialog
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setPositiveButton("Aplicar", null)
            .setNeutralButton("Limpiar", null)
            .create()

        // Set dialog buttons behavior
        dialog.setOnShowListener { di ->
            onDialogShow(dialog, filterAdapter, di)
        }

        dialog.show()
    }
}
