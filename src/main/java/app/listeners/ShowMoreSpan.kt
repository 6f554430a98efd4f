/*
 * Clickable "show more" link in the series description. Tapping it replaces the description with
 * text followed by a "show less" tail in the theme accent color. The tail is wired to a
 * ShowLessSpan, which puts fullText back when tapped.
 */
package app.listeners

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity

class ShowMoreSpan(
    private val text: String,
    private val activity: SeriesDetailActivity,
    private val fullText: SpannableString
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // No separator is added. For example, a 10-character text gives a 19-character string, and
        // both spans cover indexes 10 to 19, exactly the 9 characters of "show less".
        val spannableString = SpannableString(text + "show less")
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at either edge.
        spannableString.setSpan(
            ShowLessSpan(activity, fullText),
            text.length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val typedValue = TypedValue()
        // Passing true resolves references, so data holds the final color value and not a resource
        // reference.
        activity.theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
        val colorAccent = typedValue.data
        spannableString.setSpan(
            ForegroundColorSpan(colorAccent),
            text.length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (activity.findViewById<TextView>(R.id.tv_description) != null)
            (activity.findViewById<TextView>(R.id.tv_description))?.text = spannableString
        if (activity.findViewById<TextView>(R.id.tv_description) != null)
            (activity.findViewById<TextView>(R.id.tv_description))?.movementMethod =
                LinkMovementMethod.getInstance()
    }
}
