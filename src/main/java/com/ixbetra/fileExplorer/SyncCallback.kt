/*
 * Completion handler for a button-started sync: reloads the list without the removed names, then
 * re-enables the button and clears syncing.
 */
package com.ixbetra.fileExplorer

import android.content.Context

class SyncCallback(private val folder: Folder) : (ArrayList<String>) -> Unit {
    override fun invoke(removed: ArrayList<String>) {
        val ctx: Context? = Folder.getActivity()
        folder.refreshFileList(ctx!!.filesDir, removed)
        folder.button.text = "Sincronizar"
        folder.button.isEnabled = true;
        folder.syncing = false;
    }
}
