/*
 * Receives EPG load events for the live player and fills its guide panel. onStart only hides the
 * EPG progress. On load, a missing or empty listing hides the EPG view; otherwise the list is
 * stored on the activity, bound to an EpgDialogAdapter, and its first two entries are shown as the
 * current and next programme.
 */
package app.download

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.EpgDialogAdapter
import app.callbacks.EpgListener
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.SingleEPGModel
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity

class EpgLoadListener(private val activity: StreamLivePlayerActivity) : EpgListener {

    override fun onStart() {
        activity.showEpgProgress(false)
    }

    override fun onEpgLoaded(model: SingleEPGModel?) {
        val list = model?.epgListings
        // Covers both a null model and null epgListings.
        if (list.isNullOrEmpty()) {
            activity.tvEpg?.visibility = View.GONE
            activity.showEpgProgress(false)
        } else {
            activity.epgList = list
            try {
                if (list.isNotEmpty()) {
                    activity.findViewById<TextView?>(R.id.tvNoTvGuide)?.visibility = View.GONE
                    val adapter = EpgDialogAdapter(activity, list, true)
                    activity.findViewById<RecyclerView?>(R.id.epgRecyclerView)?.adapter = adapter
                    activity.tvEpg?.visibility = View.VISIBLE
                    activity.setCurrentProgram(list[0])
                    // With a single listing there is no next programme, so its title and time
                    // views are hidden.
                    if (list.size >= 2) activity.setNextProgram(list[1])
                    else {
                        activity.tvNextProgramTitle?.visibility = View.GONE
                        activity.tvNextProgramTime?.visibility = View.GONE
                    }
                } else activity.showEpgProgress(false)
            } catch (e: Exception) {
                // A failure while binding views is only logged; epgList has already been replaced
                // by then.
                e.printStackTrace()
            }
        }
    }
}
