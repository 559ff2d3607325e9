/*
 * Shows SessionData rows in a RecyclerView that a text filter can narrow. Two lists are kept:
 * originalItems, fixed at construction, and items, the filtered view that binding, getItemCount
 * and getItem read. Totals, the recorded-check count and findByRp work on originalItems, so they
 * ignore the filter. The filter replaces items when it publishes and then redraws the whole list.
 */
package adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.event.SessionData
import com.ixbetra.R

/**
 * The pregnancy-check list: one row per RP, its label coloured by section ("008000" once checked).
 * Positions index the filtered list; a row tap broadcasts "rp-selected" with "rp" and
 * "motivo-tacto".
 */
class RpAdapter(private val context: Context, items: ArrayList<SessionData>?) :
    RecyclerView.Adapter<RpAdapter.RpViewHolder>(), Filterable {
    /**
     * A null list from the caller becomes an empty one, so the adapter never holds null.
     */
    private val originalItems: List<SessionData> = items ?: ArrayList()
    private var items: List<SessionData> = originalItems
    private var filter: ItemFilter? = null

    class RpViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rp: TextView = view.findViewById(R.id.RP)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RpViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.rp_prod_item, parent, false)
        return RpViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RpViewHolder, position: Int) {
        val item = items[position]
        holder.rp.text = item.rp
        val section = item.section
        holder.rp.setTextColor(if (section.isNullOrEmpty()) Color.BLACK else Color.parseColor("#$section"))
        // The listener captures this bind's item, so a recycled holder sends the data of the row
        // it was last bound to.
        holder.itemView.setOnClickListener {
            val intent = Intent("rp-selected")
            intent.putExtra("rp", item.rp)
            intent.putExtra("motivo-tacto", item.motivoTacto)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): SessionData = items[position]

    fun getTotalCount(): Int = originalItems.size

    /**
     * The animals whose check is already recorded.
     */
    fun getSelectedCount(): Int = originalItems.count { it.modified == true }

    fun findByRp(rp: String): SessionData? = originalItems.firstOrNull { it.rp == rp }

    /**
     * One ItemFilter is made on the first request and returned on every later call.
     */
    override fun getFilter(): Filter {
        if (filter == null) filter = ItemFilter()
        return filter!!
    }

    private inner class ItemFilter : Filter() {
        // An empty constraint restores the whole list; otherwise RPs containing the text are kept.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            // The match is case-sensitive, and a row with a null RP is dropped whenever the text
            // is non-empty. For the text "12", RPs "1205" and "A12" stay and "1-2" goes.
            val filteredItems = if (constraint.isNullOrEmpty()) originalItems
            else originalItems.filter { it.rp?.contains(constraint.toString()) == true }
            results.count = filteredItems.size
            results.values = filteredItems
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Filter delivers results here on the main thread after performFiltering has run on a
            // worker thread, so items only changes on the thread that binds rows.
            items = results.values as List<SessionData>
            notifyDataSetChanged()
        }
    }
}
