package app.folders

import android.app.Activity
import android.text.TextUtils
import android.widget.LinearLayout

internal class FolderFilter(
    private val owner: FolderAdapter, private val charSequence: String,
    private val emptyView: LinearLayout
) : Runnable {

    /**
     * Runs off the UI thread. It rebuilds filteredFolders and posts the result to the UI.
     */
    override fun run() {
        owner.filteredFolders = ArrayList()
        // The query length is stored in viewType so it can be compared with sortType below.
        owner.viewType = this.charSequence.length
        if (owner.filteredFolders != null) {
            owner.filteredFolders!!.clear()
        }
        // An empty query copies every folder from originalFolders, which must be non-null here.
        if (TextUtils.isEmpty(this.charSequence)) {
            owner.filteredFolders!!.addAll(owner.originalFolders!!)
        } else {
            // An empty folderList falls back to originalFolders so the search has something to
            // scan.
            if (owner.folderList != null && owner.folderList!!.size == 0) {
                owner.folderList = owner.originalFolders
            } else {
                // When sortType exceeds the query length, the search starts again from
                // originalFolders instead of narrowing folderList.
                if (owner.sortType > owner.viewType) {
                    owner.folderList = owner.originalFolders
                }
            }
            if (owner.folderList != null) {
                for (folder in owner.folderList!!) {
                    // Matching is a case-insensitive substring test on the folder name.
                    if (folder.name.lowercase().contains(charSequence.lowercase())) {
                        owner.filteredFolders!!.add(folder)
                    }
                }
            }
        }
        (owner.context as Activity).runOnUiThread(FolderListUpdater(owner, this.charSequence, emptyView))
    }
}
