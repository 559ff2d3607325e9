/*
 * Binds FileItem objects into rows of the supplied layout, which must contain the fileName and
 * fileDate text views. A row the list passes back is reused instead of inflated.
 */
package adapters

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ixbetra.R
import model.FileItem
import java.util.Date

/** Rows of the tambo picker: the file's name and when it was last modified. */
class FileAdapter(context: Context, private val layout: Int, items: MutableList<FileItem>) :
    ArrayAdapter<FileItem>(context, layout, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)
        val item = getItem(position)!!
        row.findViewById<TextView>(R.id.fileName).text = item.name
        row.findViewById<TextView>(R.id.fileDate).text =
            DateFormat.format("dd/MM/yyyy HH:mm", Date(item.lastmodified))
        return row
    }
}
