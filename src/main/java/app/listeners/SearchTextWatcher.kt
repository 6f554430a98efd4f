/*
 * Debounces search input on the stream list screen, keeping its pending runnable and handler on
 * the activity.
 */
package app.listeners

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity

class SearchTextWatcher(
    private val activity: StreamWithCatActivity
) : TextWatcher {

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {}

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Debounce: the search runs 2 s after the last change
        activity.pendingRunnable?.let { activity.uiHandler?.removeCallbacks(it) }
        // The old runnable is removed first through the old handler, the one it was posted to.
        // Typing "a" then "b" within 2 s runs a single search for "ab".
        activity.uiHandler = Handler(Looper.getMainLooper())

        activity.pendingRunnable = StreamSearchRunnable(activity, s)
        activity.pendingRunnable?.let { activity.uiHandler?.postDelayed(it, 2000L) }
    }

    override fun afterTextChanged(s: Editable) {}
}
