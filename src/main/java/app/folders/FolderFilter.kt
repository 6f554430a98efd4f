/*
 * Filters a FolderAdapter's folders by name, rewriting its viewType and folderList, then stores
 * the matches in filteredFolders and runs FolderListUpdater.
 */
package app.folders

import android.app.Activity
import android.text.TextUtils
import android.widget.LinearLayout
import com.zenvizo.xtreamproiptv.ndplayer.models.FolderModel

internal class FolderFilter(
    private val owner: FolderAdapter, private val charSequence: String,
    private val emptyView: LinearLayout
) : Runnable {

    /**
     * Runs off the UI thread. It builds the filtered list and hands it to filteredFolders on the
     * UI thread, where the list is redrawn.
     */
    override fun run() {
        val filtered = ArrayList<FolderModel>()
        // The query length goes into viewType; for example, "ab" stores 2.
        owner.viewType = this.charSequence.length
        if (TextUtils.isEmpty(this.charSequence)) {
            filtered.addAll(owner.originalFolders!!)
        } else {
            // An empty folderList, or a sortType above the new query length, makes the search
            // start again from originalFolders.
            if (owner.folderList != null && owner.folderList!!.size == 0) {
                owner.folderList = owner.originalFolders
            } else {
                if (owner.sortType > owner.viewType) {
                    owner.folderList = owner.originalFolders
                }
            }
            if (owner.folderList != null) {
                for (folder in owner.folderList!!) {
                    // Both sides are lowercased, so "Cam" matches "camera".
                    if (folder.name.lowercase().contains(charSequence.lowercase())) {
                        filtered.add(folder)
                    }
                }
            }
        }
        (owner.context as Activity).runOnUiThread {
            owner.filteredFolders = filtered
            FolderListUpdater(owner, this.charSequence, emptyView).run()
        }
    }
}
