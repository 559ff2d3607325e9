/*
 * Sync completion handler that reloads Folder's file list, leaving out the file names the sync
 * reported removed.
 */
package com.ixbetra.fileExplorer

import android.content.Context

class ReloadCallback(private val folder: Folder) : (ArrayList<String>) -> Unit {
    override fun invoke(removed: ArrayList<String>) {
        val ctx: Context? = Folder.getActivity()
        folder.refreshFileList(ctx!!.filesDir, removed)
    }
}
