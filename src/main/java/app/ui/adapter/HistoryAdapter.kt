/*
 * Shows HistoryItem rows (date, rp, event and a colour swatch) in a list and narrows them by a
 * substring match on rp. It keeps two references: originalItems, the full list fixed at
 * construction, and items, the list currently shown. getItem, getCount and getView all read items
 * rather than the ArrayAdapter's own stored list. Filtering goes through a lazily created
 * ItemFilter: performFiltering builds its result from originalItems, and publishResults swaps that
 * result into items and refreshes the list.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import app.event.HistoryItem
import com.ixbetra.R

class HistoryAdapter(private val context: Context, resource: Int, objects: List<HistoryItem>) :
    ArrayAdapter<HistoryItem>(context, resource, objects), Filterable {
    private class HistoryViewHolder {
        var dateView: TextView? = null
        var rpView: TextView? = null
        var eventView: TextView? = null
        var colorView: ImageView? = null
    }

    /**
     * The list currently displayed; it starts as the constructor list and is replaced on each
     * published filter result.
     */
    private var items: List<HistoryItem>
    /**
     * Every filter pass searches this full list, so typing "12" and then "123" never searches an
     * already narrowed result.
     */
    private val originalItems: List<HistoryItem>
    private var filter: ItemFilter? = null

    override fun getItem(position: Int): HistoryItem {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getFilter(): Filter {
        // Created on the first request, then reused for every later call.
        if (filter == null) filter = ItemFilter()
        return filter!!
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val resultView: View
        var holder: HistoryViewHolder
        // With no recycled row, itemh is inflated and its four child views are cached in a holder
        // on the tag, so a recycled row reads the holder back instead of calling findViewById
        // again.
        if (convertView == null) {
            resultView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.itemh, parent, false)
            holder = HistoryViewHolder()
            holder.dateView = resultView.findViewById(R.id.TvFecha)
            holder.rpView = resultView.findViewById(R.id.TvRP)
            holder.eventView = resultView.findViewById(R.id.TvEvento)
            holder.colorView = resultView.findViewById(R.id.color)
            resultView.tag = holder
        } else {
            resultView = convertView
            holder = resultView.tag as HistoryViewHolder
        }
        holder.dateView!!.text = items[position].date
        holder.rpView!!.text = items[position].rp
        holder.eventView!!.text = items[position].event
        try {
            val color = items[position].color
            // An empty or null colour clears the background a recycled row may still show.
            if (color != null && color != "") {
                holder.colorView!!.setBackgroundColor(Color.parseColor("#$color"))
            } else {
                holder.colorView!!.background = null
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return resultView
    }

    private inner class ItemFilter() : Filter() {

        // Invoked in a worker thread to filter the data according to the constraint.
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val results = FilterResults()

            // An empty constraint restores the complete list.
            if (constraint.isEmpty()) {
                results.count = originalItems.size
                results.values = originalItems
            } else {
                val filteredItems: MutableList<HistoryItem> = ArrayList()
                val itemCount: Int = originalItems.size
                for (i in 0 until itemCount) {
                    // Case-sensitive substring test, so constraint "12" keeps rp "A120" and "312"
                    // but not "1-2".
                    if (originalItems[i].rp.contains(constraint.toString())) {
                        filteredItems.add(originalItems[i])
                    }
                }
                results.count = filteredItems.size
                results.values = filteredItems
            }

            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Filter delivers this on the UI thread; items must be replaced before
            // notifyDataSetChanged so that getCount and getView read the new list on redraw.
            items = results.values as ArrayList<HistoryItem>
            notifyDataSetChanged()
        }
    }

    //section Class Constructor
    init {
        // Both fields start out referring to the same constructor list.
        this.items = objects
        this.originalItems = objects
    }
}
