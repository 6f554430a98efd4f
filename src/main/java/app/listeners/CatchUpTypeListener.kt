/*
 * Handles a catch-up dialog choice: the chosen string goes to the activity's EPG loader, then the
 * dialog closes.
 */
package app.listeners

import android.app.Dialog
import app.callbacks.MessageListener
import com.zenvizo.xtreamproiptv.activities.CatchUpActivity

class CatchUpTypeListener(
    private val activity: CatchUpActivity,
    private val dialog: Dialog
) : MessageListener {

    override fun onMessage(type: String) {
        activity.loadEpgForDate(type)
        dialog.dismiss()
    }
}
