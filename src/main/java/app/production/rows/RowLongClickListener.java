/*
 * Opens the row popup menu on a long press. It keeps the adapter, the holder and the position of
 * the bind that created it, so the menu and the delete dialog act on that row.
 */
package app.production.rows;

import android.view.View;
import android.widget.PopupMenu;

import com.ixbetra.R;

class RowLongClickListener implements View.OnLongClickListener {

    final ProdRowAdapter adapter;
    final ProdRowAdapter.RowHolder holder;
    final int position;

    RowLongClickListener(ProdRowAdapter adapter, ProdRowAdapter.RowHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        PopupMenu menu = new PopupMenu(adapter.context, holder.itemView);
        menu.inflate(R.menu.prod_fila);
        menu.setOnMenuItemClickListener(new RowMenuItemListener(this));
        menu.show();
        // Returning true consumes the long press.
        return true;
    }
}
