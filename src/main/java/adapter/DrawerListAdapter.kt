/*
 * Backs an expandable navigation drawer from three parallel inputs: the group titles, a map from
 * each title to its child labels, and icon resources taken by the same index as the titles. Group
 * rows and child rows are both plain TextViews built in code by row(), and they differ only in
 * text size and start inset. A row is reused whenever the list hands back an existing TextView.
 */
package adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

/**
 * Drawer menu: one row per group title with its icon (matched by position), and the child rows of
 * the groups that have them.
 */
class DrawerListAdapter(
    private val context: Context,
    private val groupTitles: List<String>,
    private val children: LinkedHashMap<String, List<String>>,
    private val icons: List<Int>
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = groupTitles.size

    /**
     * Children are looked up by the group's title, so a title with no map entry counts as a group
     * with no children.
     */
    override fun getChildrenCount(groupPosition: Int): Int =
        children[groupTitles[groupPosition]]?.size ?: 0

    override fun getGroup(groupPosition: Int): String = groupTitles[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): String =
        children[groupTitles[groupPosition]]!![childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val row = convertView as? TextView ?: row(18f, 16)
        row.text = getGroup(groupPosition)
        // A position past the end of icons gets 0, which sets no drawable.
        row.setCompoundDrawablesWithIntrinsicBounds(icons.getOrElse(groupPosition) { 0 }, 0, 0, 0)
        return row
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val row = convertView as? TextView ?: row(16f, 72)
        row.text = getChild(groupPosition, childPosition)
        return row
    }

    /**
     * Size and padding are set only when a row is made. The dp values are scaled by screen
     * density, so 72 dp at a density of 2.0 is 144 px of start padding.
     */
    private fun row(textSize: Float, startDp: Int): TextView {
        val dp = context.resources.displayMetrics.density
        return TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            compoundDrawablePadding = (16 * dp).toInt()
            setPadding((startDp * dp).toInt(), (12 * dp).toInt(), (16 * dp).toInt(), (12 * dp).toInt())
        }
    }
}
