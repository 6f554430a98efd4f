/*
 * Toggles the no-data layout on each adapter change: it is shown for zero items and hidden
 * otherwise.
 */
package app.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity

class NoDataVisibilityObserver(
    private val activity: StreamWithCatActivity
) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        activity.findViewById<View>(R.id.includeNoDataLayout)?.visibility =
            if (activity.gridAdapter?.itemCount == 0)
                View.VISIBLE
            else
                View.GONE
    }
}
