/*
 * Deletes stored entries of one stream type when the clear dialog is confirmed, then resets that
 * type's category cache and shows a success toast. The menu item's position picks the store:
 * either the favourites table or the recent-watch database. The item's subtitle names the stream
 * type to clear.
 */
package app.listeners

import app.callbacks.OpenCloseListener
import app.data.AppPreferences
import app.data.RecentWatchDatabase
import app.data.SqlQueries
import app.data.StreamDatabaseHelper
import app.model.MenuItem2
import app.ui.dialog.CustomToast
import app.ui.dialog.resetCategoryCacheByType
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.activities.ClearActivity

class ClearFavouritesAction(
    private val request: MenuItem2,
    private val activity: ClearActivity
) : OpenCloseListener {

    override fun onOpen() {
        // Positions 4 and up clear favourites; positions 0 to 3 clear recent-watch entries.
        if (request.position >= 4) {
            val helper = StreamDatabaseHelper.getInstance()
            val type = request.subtitle
            try {
                helper.database = helper.writableDatabase
                val table = SqlQueries.getTableName("favourite")
                // If prefs or the key is missing, the user id falls back to "-1", so only rows
                // stored under "-1" match.
                val userId = AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
                // Delete the favourites of this stream type for the current user
                helper.database?.delete(
                    table,
                    "stream_type=? AND userid=?",
                    arrayOf(type.toString(), userId)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // This runs even when the delete throws, so the shared helper's connection is
                // closed either way.
                helper.database?.close()
            }
        } else {
            RecentWatchDatabase(activity)
                .deleteByType(request.subtitle ?: "")
        }

        resetCategoryCacheByType(request.subtitle)
        CustomToast.makeCustomToast(
            AppActivity.appContext,
            activity.getString(R.string.delete_successfully),
            2000,
            0
        ).show()
    }

    override fun onClose() {
    }
}
