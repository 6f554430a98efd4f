/*
 * Runs the stream list activity's stream loading again whenever the action callback fires.
 */
package app.listeners

import app.callbacks.ActionCallBack
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity

class ReloadAction(
    private val activity: StreamWithCatActivity
) : ActionCallBack {

    override fun onAction() {
        activity.loadStreams()
    }
}
