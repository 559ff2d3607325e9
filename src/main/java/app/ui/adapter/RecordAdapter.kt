package app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import animal.profile.Record
import com.ixbetra.R

/**
 * Rows of one animal's history: date, event and its colour. A service (type "2") also shows its
 * bull, which HistoryFragment has already replaced by the nickname when there is one.
 */
class RecordAdapter(private val context: Context?, private val resource: Int, objects: ArrayList<Record>?) :
    ArrayAdapter<Record>(context!!, resource, objects!!) {
    /**
     * Holds the row's looked-up views so a recycled row skips findViewById.
     */
    private class RecordViewHolder {
        var dateView: TextView? = null
        var eventView: TextView? = null
        var colorView: ImageView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val resultView: View
        val holder: RecordViewHolder
        // A new row stores its holder in the tag. A recycled row is expected to carry a
        // RecordViewHolder there.
        if (convertView == null) {
            resultView = LayoutInflater.from(context).inflate(resource, parent, false)
            holder = RecordViewHolder()
            holder.dateView = resultView.findViewById(R.id.TvFecha)
            holder.eventView = resultView.findViewById(R.id.TvEvento)
            holder.colorView = resultView.findViewById(R.id.color)
            resultView.tag = holder
        } else {
            resultView = convertView
            holder = resultView.tag as RecordViewHolder
        }
        // Non-null for any position below the adapter's count.
        val record = getItem(position)!!
        holder.dateView!!.text = record.date
        holder.eventView!!.text =
            if (record.eventType == "2") "${record.event} - ${record.data[0]}" else record.event
        val color = record.color
        // The stored colour has no leading '#'; an empty one leaves the row uncoloured.
        holder.colorView!!.setBackgroundColor(
            if (color != null && color != "") Color.parseColor("#$color") else Color.TRANSPARENT
        )
        return resultView
    }
}
