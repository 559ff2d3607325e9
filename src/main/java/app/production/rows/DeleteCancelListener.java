/*
 * Listener for the cancel button of the dialog asking whether to remove a row. The dialog closes
 * itself on click, so no row data changes.
 */
package app.production.rows;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

    final RowMenuItemListener menuItemListener;

    DeleteCancelListener(RowMenuItemListener menuItemListener) {
        this.menuItemListener = menuItemListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
