package app.ui.category

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velbevel.plumeottpro.R
import app.callbacks.OpenCloseListener
import app.ui.dialog.handleImportOperation

/**
 * Stops the pull-to-refresh spinner on both open and close. On open it also starts the import
 * operation for the fragment's type.
 */
class LoadStateListener(private val fragment: CategoryFragment) : OpenCloseListener {
    override fun onOpen() {
        fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.let {
            if (it.isRefreshing)
                it.isRefreshing = false
        }

        when (fragment.type) {
            "movie_category", "movie" -> {
                // Strings are passed exactly as written, leading space included.
                fragment.activity.handleImportOperation(" drop only movie")
            }

            "series", "series_category" -> {
                fragment.activity.handleImportOperation("drop only series")
            }

            "live_category", "live" -> {
                fragment.activity.handleImportOperation(" drop only live")
            }

            else -> {
                fragment.activity.handleImportOperation(" drop only movie")
            }
        }

    }

    override fun onClose() {
        fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
            false
    }
}
