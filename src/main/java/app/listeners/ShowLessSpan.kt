/*
 * Clickable "show less" link in the series description. Tapping it puts fullText back into
 * tv_description and restores link handling, so clickable spans in that text respond to taps
 * again.
 */
package app.listeners

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity

class ShowLessSpan(
    private val activity: SeriesDetailActivity,
    private val fullText: SpannableString
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Both null checks make the click do nothing when the description view is not in the
        // current layout.
        if (activity.findViewById<TextView>(R.id.tv_description) != null)
            (activity.findViewById<TextView>(R.id.tv_description))?.text = fullText
        if (activity.findViewById<TextView>(R.id.tv_description) != null)
            (activity.findViewById<TextView>(R.id.tv_description))?.movementMethod =
                LinkMovementMethod.getInstance()
    }
}
