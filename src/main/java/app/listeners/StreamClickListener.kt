/*
 * Reacts to stream picks from a list: a click opens the playlist dialog, and a chosen stream is
 * played as live when the check and the preference allow it.
 */
package app.listeners

import app.callbacks.StreamActionListener
import app.callbacks.TriggerListener
import app.ui.dialog.PlaylistDialogs
import app.ui.dialog.StreamLauncher
import app.ui.dialog.isPlumeAppInstalled
import app.data.AppPreferences
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class StreamClickListener(
    private val activity: StreamWithCatActivity,
    private val parentActivity: StreamWithCatActivity
) : StreamActionListener {

    override fun onStreamClicked(
        model: StreamDataModel
    ) {
        PlaylistDialogs.showPlaylistDialog(
            activity, model,
            object : TriggerListener {
                override fun onTriggered() {
                }
            }
        )
    }

    override fun onStreamChosen(
        model: StreamDataModel?,
        categoryModel: CategoryModel?,
        list: ArrayList<StreamDataModel>,
        bool: Boolean
    ) {
        // Plays only when isPlumeAppInstalled() returns true and "isActive" is true; a missing key
        // or null prefs count as true.
        isPlumeAppInstalled()
            .takeIf { it && (AppPreferences.prefs?.getBoolean("isActive", true) ?: true) }
            ?.let {
                // A null model returns from onStreamChosen without playing.
                StreamLauncher.playLive(
                    activity,
                    model ?: return,
                    categoryModel?.categoryId,
                    parentActivity.streamType
                )
            }
    }
}
