package app.folders2

import app.cache.SharedPrefs
import app.player.callbacks.IntPositionListener

/** Stores the folder sort picked in the sort dialog ("foldersort": 0 none, 1 A-Z, 2 Z-A) and redraws. */
class FolderSortCallback(val fragment: FolderListFragment) : IntPositionListener {
    override fun onPositionChanged(toPosition: Int) {
        SharedPrefs.preferences?.edit()?.putInt("foldersort", toPosition)?.apply()
        fragment.refreshFolders()
    }
}
