/*
 * Shows one ItemReportTotal per row: the month, the delivery total and the dry total, with
 * reportType deciding which column is hidden. Rows are inflated from item_report_totals, and the
 * holder finds its three TextViews once. Binding copies the values and then applies the column
 * rule. Because reportType is fixed for the adapter, every row hides the same column.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixbetra.model.ItemReportTotal
import com.ixbetra.R

class ItemReportTotalsAdapter(
    private val context: Context, private var items: List<ItemReportTotal>,
    private val reportType: String
) :
    RecyclerView.Adapter<ItemReportTotalsAdapter.ItemReportTotalsViewHolder>() {
    class ItemReportTotalsViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val monthYear: TextView = view.findViewById(R.id.monthYear)
        val delivery: TextView = view.findViewById(R.id.delivery)
        val dry: TextView = view.findViewById(R.id.dry)
    }

    override fun onBindViewHolder(holder: ItemReportTotalsViewHolder, position: Int) {
        holder.monthYear.text = items[position].month
        // The totals are turned into text with toString before display.
        holder.delivery.text = items[position].deliveryTotal.toString()
        holder.dry.text = items[position].dryTotal.toString()
        // An exact, case-sensitive match: "Delivery" hides dry and "Dry" hides delivery, while any
        // other value, such as "delivery", leaves both columns visible.
        if (reportType == "Delivery") holder.dry.visibility = View.GONE
        if (reportType == "Dry") holder.delivery.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemReportTotalsViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_report_totals, parent, false)
        return ItemReportTotalsViewHolder(itemView)
    }

    override fun getItemCount(): Int = items.size
}
