/*
 * Removes the long-pressed row once the user confirms. It uses the adapter and bind position
 * recorded by the long-click listener. It drops the record from the list and from the sheet, and
 * clears its stored value for the adapter's type and, when no secondary type is set, its VL value.
 * It then renumbers the remaining rows and refreshes the sheet.
 */
package app.production.rows;

import android.content.DialogInterface;

import com.ixbetra.produccion.ProdView;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final RowMenuItemListener menuItemListener;

    DeleteConfirmListener(RowMenuItemListener menuItemListener) {
        this.menuItemListener = menuItemListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RowLongClickListener longClickListener = menuItemListener.longClickListener;
        ProdRowAdapter adapter = longClickListener.adapter;
        int position = longClickListener.position;
        // The key is read before the removal, since afterwards the same position holds the next
        // row.
        String rp = adapter.items.get(position).getRp();
        adapter.items.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, adapter.items.size());
        ProdView.removeRpFromSheet(rp);

        // Any type other than LC1 to LC3 clears the LC4 map.
        if (adapter.type.equals("LC1"))
            adapter.removeLc1Value(rp);
        else if (adapter.type.equals("LC2"))
            adapter.removeLc2Value(rp);
        else if  (adapter.type.equals("LC3"))
            adapter.removeLc3Value(rp);
        else
            adapter.removeLc4Value(rp);
        if (adapter.secondaryType.equals(""))
            adapter.removeVlValue(rp);

        // Renumber the remaining rows after the removal
        for (int i = 0; i < adapter.items.size(); i++) {
            // Columns cycle from 1 to columns, which must not be zero. With 4 columns, i = 3 gives
            // 4 % 4 = 0, so column 4, and i = 4 gives 5 % 4 = 1.
            int column = (i + 1) % adapter.columns != 0 ?
                    (i + 1) % adapter.columns : adapter.columns;
            adapter.items.get(i).setColumn(column);
            // Rows are numbered from 1, as addRecord numbers them; the removed row's place and
            // the rows after it take their new index plus one.
            if (i >= longClickListener.position)
                longClickListener.adapter.items.get(i).setRow(i + 1);
            adapter.notifyItemChanged(i);
        }
        ProdView.refreshSheetView();
    }
}
