/*
 * Toggles a movie description between its collapsed and full forms. Tapping this span puts the
 * full text into tv_description, followed by an accent-coloured "show less" link. Tapping that
 * link restores the collapsed spannable passed in, which itself carries this span, so the user can
 * expand and collapse repeatedly.
 */
package app.listeners

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity

class ExpandTextSpan(
    private val fullText: String,
    private val activity: MovieDetailActivity,
    private val spannable: SpannableString
) : ClickableSpan() {

    @SuppressLint("ResourceAsColor")
    override fun onClick(widget: View) {
        // The link starts right at fullText.length with no space between. For a 200-character
        // text, both spans below cover 200 to 209.
        val fullTextWithReadMore = SpannableString(fullText + "show less")

        fullTextWithReadMore.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // The collapsed spannable still holds its ExpandTextSpan, so "view more" works
                // again after collapsing.
                activity.findViewById<TextView>(R.id.tv_description)?.text = spannable
                activity.findViewById<TextView>(R.id.tv_description)?.movementMethod = LinkMovementMethod.getInstance()
            }

        }, fullText.length, fullTextWithReadMore.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        fullTextWithReadMore.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)),
            fullText.length, fullTextWithReadMore.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        activity.findViewById<TextView>(R.id.tv_description)?.text = fullTextWithReadMore
        // Without LinkMovementMethod, the TextView would not pass taps to ClickableSpans.
        activity.findViewById<TextView>(R.id.tv_description)?.movementMethod = LinkMovementMethod.getInstance()
    }

}
