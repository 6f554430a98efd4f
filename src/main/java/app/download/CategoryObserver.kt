/*
 * An RxJava observer that drives the live player activity's loading state while a category or
 * channel refresh runs. Subscribing sets isLoading and swaps the recycler view for the progress
 * bar, and completion clears the flag and hides the progress bar. Each true value either resyncs
 * the selected category index and title and reopens the channel overlay, or, in channel mode,
 * picks a stream and starts playback. Categories are checked first, so they win when both flags
 * are set.
 */
package app.download

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity

class CategoryObserver(
    private val activity: StreamLivePlayerActivity,
    private val showCategories: Boolean,
    private val showChannels: Boolean
) : io.reactivex.Observer<Any> {

    /**
     * Runs before any emission, so the list stays hidden for the whole load.
     */
    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
        activity.isLoading = true
        activity.findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE
        activity.findViewById<View?>(R.id.include_progress_bar)?.visibility = View.VISIBLE
    }

    /**
     * Only the progress bar is hidden here; unlike onError, the recycler view is not made visible
     * again.
     */
    override fun onComplete() {
        activity.isLoading = false
        activity.findViewById<View?>(R.id.include_progress_bar)?.visibility = View.GONE
    }

    /**
     * Errors are logged, loading ends and the list is shown again in place of the progress bar.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        activity.isLoading = false
        activity.findViewById<View?>(R.id.include_progress_bar)?.visibility = View.GONE
        activity.findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.VISIBLE
    }

    override fun onNext(o: Any) {
        // Only a true emission acts; false leaves the activity untouched.
        if (o as Boolean) {
            if (showCategories) {
                // A null categoryList makes the !! throw, which is caught and logged, leaving the
                // index and the title unchanged.
                try {
                    val list = activity.categoryList
                    val size = list!!.size
                    if (size > 0) {
                        // Takes the first category whose id equals the selected one, e.g. ids [3,
                        // 7, 9] with selection 7 set index 1; if nothing matches,
                        // selectedCategoryIndex keeps its old value.
                        for (ind in 0 until size) {
                            // A missing selected category is compared as 0, which matches no id
                            if (list[ind].categoryId == (activity.selectedCategory?.categoryId ?: 0)) {
                                activity.selectedCategoryIndex = ind
                                break
                            }
                        }
                    }

                    activity.findViewById<TextView?>(R.id.tvTitle)?.text =activity.selectedCategory?.categoryName ?:""
                    activity.showChannelOverlay(false, true)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (showChannels) {
                // For any other category type currentStream is kept, so the same stream is played
                // again; a null stream passes null to playStream.
                if (activity.categoryType != null && activity.categoryType == "live_category") {
                    // Live categories restart from the first stream, or none when streamList is
                    // empty.
                    activity.currentStream = activity.streamList.firstOrNull()
                }
                activity.playStream(activity.currentStream?.streamId)
            }
        }
    }
}
