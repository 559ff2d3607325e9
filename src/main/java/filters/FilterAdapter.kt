package filters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A checkbox list of the given names; tapping a row checks or unchecks it.
 */
class FilterAdapter(private val items: MutableList<String>) :
    RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
    /**
     * Checked state is kept by name, not by position, so equal names in items check and uncheck
     * together.
     */
    private var selectedFilters: MutableSet<String> = mutableSetOf()

    class FilterViewHolder(val check: CheckedTextView) : RecyclerView.ViewHolder(check)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)
        return FilterViewHolder(itemView as CheckedTextView)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val name = items[position]
        holder.check.text = name
        // Set on every bind, because recycled rows keep the last row's state.
        holder.check.isChecked = selectedFilters.contains(name)
        holder.check.setOnClickListener {
            // remove returns false when the name is absent, so this toggles in one step.
            if (!selectedFilters.remove(name)) selectedFilters.add(name)
            holder.check.isChecked = selectedFilters.contains(name)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns the live set; later taps change what the caller holds.
     */
    fun getSelectedFilters(): Set<String> = selectedFilters

    fun setSelectedFilters(filters: MutableSet<String>) {
        // A copy, so checking rows does not change the caller's set before it is applied.
        selectedFilters = filters.toMutableSet()
        // Every row is rebound to show the new set.
        notifyDataSetChanged()
    }
}
