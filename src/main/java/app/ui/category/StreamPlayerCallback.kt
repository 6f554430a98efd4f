/*
 * Connects a stream picker dialog to the player activity that hosts it. A click opens the playlist
 * dialog with a callback that does nothing. A choice either tells the live player that the same
 * stream was picked or switches streams: through a delayed task on StreamLivePlayerActivity, or by
 * releasing and replaying at once on IJKLivePlayerActivity.
 */
package app.ui.category

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.callbacks.StreamActionListener
import app.callbacks.TriggerListener
import app.download.StreamSelectionTask
import app.ui.dialog.PlaylistDialogs
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity

class StreamPlayerCallback(
    val dialog: CategoryDialog,
    val context: Context
) : StreamActionListener {

    /**
     * NoOpCallback means the playlist dialog's trigger causes no reload here.
     */
    override fun onStreamClicked(item: StreamDataModel) {
        PlaylistDialogs.showPlaylistDialog(context, item, NoOpCallback())
    }

    /**
     * When b is true, only StreamLivePlayerActivity reacts, by being told the same stream was
     * selected; IJKLivePlayerActivity does nothing for that case.
     */
    override fun onStreamChosen(
        streamModel: StreamDataModel?,
        selectedCategoryNew: CategoryModel?,
        currentStreamList: ArrayList<StreamDataModel>,
        b: Boolean
    ) {
        // Nothing is switched without an activity or when the dialog is not added; the dialog is
        // dismissed in every case.
        dialog.activity?.let { activity ->
            if (dialog.isAdded) {
                if (activity is StreamLivePlayerActivity) {
                    val currentCategory = dialog.selectedCategory
                    if (b) {
                        activity.sameStreamSelected = true
                        activity.onSameStreamSelected()
                    } else {
                        // Stop playback, cancel any pending switch, then switch after a short delay.
                        activity.stopPlayback()
                        // The old task is removed from the old handler before both are replaced,
                        // so several picks within the 1000 ms delay cancel each other and only the
                        // last one runs.
                        activity.pendingSelection?.let { activity.selectionHandler?.removeCallbacks(it) }
                        activity.selectionHandler = Handler(Looper.getMainLooper())
                        activity.pendingSelection = StreamSelectionTask(activity, streamModel, currentCategory, currentStreamList)
                        // The !! holds because pendingSelection was assigned on the line above.
                        activity.selectionHandler?.postDelayed(activity.pendingSelection!!, 1000L)
                    }
                } else if (activity is IJKLivePlayerActivity) {
                    val currentCategory = dialog.selectedCategory
                    if (!b) {
                        activity.releasePlayer()
                        activity.currentStream = streamModel
                        activity.category = currentCategory
                        activity.streamList = currentStreamList

                        // streamModel!! throws if no stream was passed, and a null streamId falls
                        // back to "0".
                        val streamId = streamModel!!.streamId ?: "0"
                        activity.selectAndPlay(streamId)
                    }
                }
            }
        }
        dialog.dismiss()
    }

    /**
     * Empty TriggerListener for callers that must pass one but need no reaction.
     */
    class NoOpCallback : TriggerListener {
        override fun onTriggered() {}
    }
}
