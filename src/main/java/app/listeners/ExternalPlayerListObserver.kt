/*
 * Drives the loading state of the external player list from a reactive stream. Subscribing hides
 * the empty-state layout and the list and shows the progress bar. Each emitted value then either
 * fills the RecyclerView with the activity's playerApps or shows the empty state, and completion
 * hides the progress bar. The activity is the adapter's context, its data source and its item
 * callback.
 */
package app.listeners

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.AppListAdapter
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.ShowExternalPlayerListActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ExternalPlayerListObserver(private val activity: ShowExternalPlayerListActivity) : Observer<Any> {

    override fun onSubscribe(disposable: Disposable) {
        activity.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
        activity.findViewById<ViewGroup>(R.id.recyclerView)?.visibility = View.GONE
        activity.findViewById<View>(R.id.include_progress_bar)?.visibility =
            View.VISIBLE
    }

    override fun onNext(t: Any) {
        // The value is cast to Boolean. The list is shown only when it is true and playerApps is
        // non-null and non-empty; every other case shows the empty state.
        if (t as Boolean) {
            if (activity.playerApps?.isNotEmpty() == true) {
                ShowExternalPlayerListActivity.showContent(activity , true)
                activity.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                    LinearLayoutManager(activity.context, LinearLayoutManager.VERTICAL, false)
                activity.findViewById<RecyclerView>(R.id.recyclerView)?.adapter =
                    activity.playerApps?.let { AppListAdapter(activity, it, activity) }
            } else {
                ShowExternalPlayerListActivity.showContent(activity , false)
            }

        } else {
            ShowExternalPlayerListActivity.showContent(activity , false)
        }
    }

    /**
     * The error is logged and the empty state is shown.
     */
    override fun onError(t: Throwable) {
        t.printStackTrace()
        ShowExternalPlayerListActivity.showContent(activity , false)
    }

    override fun onComplete() {
        activity.findViewById<View>(R.id.include_progress_bar)?.visibility =
            View.GONE
    }
}
