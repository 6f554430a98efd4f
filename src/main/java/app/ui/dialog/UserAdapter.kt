package app.ui.dialog

import android.app.Dialog

/**
 * Callback of the season picker (SeriesSeasonAdapter): once a season is chosen the picker dialog
 * is closed.
 */
class UserAdapter(private val dialog: Dialog) {
    fun onSeasonSelected() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
