/*
 * Runs a SQL delete on table_series_recent_watch for the model's episode id and the userId stored
 * in AppPreferences, then calls onIndexSelected(1) on the listener.
 */
package app.ui.dialog

import android.content.Context
import app.data.AppPreferences
import app.data.RecentWatchDatabase
import app.player.callbacks.IntSelectionListener
import app.player.callbacks.Runnable_Action
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel

class RecentWatchDeleter(
    val context: Context,
    val model: EpisodeSeasonModel?,
    val callback: IntSelectionListener?
) : Runnable_Action {
    override fun onAction() {

        val recentWatchDatabase =RecentWatchDatabase(context)
        val episodeSeasonModel =model
        try {
            recentWatchDatabase.writableDatabase.let { series ->
                recentWatchDatabase.database = series
                // A null model makes the first argument the string "null". A missing prefs object
                // or userId falls back to "-1".
                series?.delete(
                    "table_series_recent_watch",
                    "episode_id=? AND userid=?",
                    arrayOf(
                        episodeSeasonModel?.e_id.toString(),
                        AppPreferences.prefs?.getString(
                            "userId",
                            "-1"
                        ) ?: "-1"
                    )
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            recentWatchDatabase.closeDatabase()
        }
        // Runs after the database is closed, whether the delete succeeded or threw.
        callback?.onIndexSelected(1)
    }
}
