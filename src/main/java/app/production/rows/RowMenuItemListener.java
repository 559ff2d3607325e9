/*
 * Handles the row popup menu. The edit item asks ProdView to show the RP search for the row. The
 * delete item asks for confirmation in a dialog whose buttons go to DeleteConfirmListener and
 * DeleteCancelListener.
 */
package app.production.rows;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ixbetra.R;
import com.ixbetra.produccion.ProdView;

class RowMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final RowLongClickListener longClickListener;

    RowMenuItemListener(RowLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.editarRp:
                // This uses holder.position, which is updated on every bind, while the delete path
                // uses the position captured at bind time.
                ProdView.showRpSearchAt(longClickListener.adapter.context, longClickListener.holder.position);
                return true;
            case R.id.eliminarRp:
                new AlertDialog.Builder(longClickListener.adapter.context)
                        .setTitle("Quitar")
                        .setMessage("¿Quitar RP "
                                + longClickListener.adapter.items.get(longClickListener.position).getRp()
                                + " de la lista?")
                        .setPositiveButton(android.R.string.yes,
                                new DeleteConfirmListener(this))
                        .setNegativeButton(android.R.string.no,
                                new DeleteCancelListener(this))
                        .show();
                return true;
            default:
                // Unhandled items return false, so the menu passes them on.
                return false;
        }
    }
}
