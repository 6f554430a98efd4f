package app.ui.category

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velbevel.plumeottpro.R
import app.callbacks.OpenCloseListener
import app.ui.dialog.handleImportOperation

class LoadingStateListener(private val fragment: StreamCategoryFragment) : OpenCloseListener {

    /**
     * Stops any running swipe-refresh spinner before the import starts.
     */
    override fun onOpen() {
        val swipeRefreshLayout = fragment.view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing == true) {
            swipeRefreshLayout.isRefreshing = false
        }
        // A "_category" type imports the same content as its base type. Any type not listed falls
        // back to the movie import.
        when (fragment.type) {
            "live", "live_category" -> {
                fragment.activity.handleImportOperation(" drop only live")
            }

            "series", "series_category" -> {
                fragment.activity.handleImportOperation("drop only series")
            }

            "movie", "movie_category" -> {
                fragment.activity.handleImportOperation(" drop only movie")
            }
            else -> {
                fragment.activity.handleImportOperation(" drop only movie")
            }
        }
    }

    override fun onClose() {
        val swipeRefreshLayout =
            fragment.view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.let {
            it.isRefreshing = false
        }
    }

}
