/*
 * A RecyclerView adapter that shows one ItemReport per row in the item_report layout, with six
 * text fields. onCreateViewHolder inflates a row, and its holder looks up the six TextViews once
 * at construction. onBindViewHolder then only copies the strings from the item at that position.
 * getItemCount bounds the positions RecyclerView asks for, so an empty list shows no rows.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixbetra.model.ItemReport
import com.ixbetra.R

class ItemReportAdapter(private val context: Context, private var items: List<ItemReport>) :
    RecyclerView.Adapter<ItemReportAdapter.ItemReportViewHolder>() {
    class ItemReportViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val rp: TextView = view.findViewById(R.id.rowRP)
        val nextDelivery: TextView = view.findViewById(R.id.rowNextDelivery)
        val nextDry: TextView = view.findViewById(R.id.rowNextDry)
        val condition: TextView = view.findViewById(R.id.rowCondition)
        val lastLactancy: TextView = view.findViewById(R.id.rowLastLactancy)
        val bull: TextView = view.findViewById(R.id.rowRegister)
    }

    /**
     * Each bind overwrites all six fields, so a recycled holder never keeps text from its previous
     * row; bull is written into the rowRegister view.
     */
    override fun onBindViewHolder(holder: ItemReportViewHolder, position: Int) {
        holder.rp.text = items[position].rp
        holder.nextDelivery.text = items[position].nextDelivery
        holder.nextDry.text = items[position].nextDry
        holder.condition.text = items[position].condition
        holder.lastLactancy.text = items[position].lastLactancy
        holder.bull.text = items[position].bull
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemReportViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_report, parent, false)
        return ItemReportViewHolder(itemView)
    }

    /**
     * The count is the list size, so an empty list binds nothing.
     */
    override fun getItemCount(): Int = items.size
}
