/*
 * Clickable "view more" link that replaces the holder's description with the full text followed by
 * "show less". That tail carries a CollapseDescriptionSpan holding the original truncated
 * spannable, so the two spans toggle one view back and forth; the adapter is used only for its
 * context to resolve the accent colour.
 */
package app.adapters

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.velbevel.plumeottpro.R

// Shows the full description followed by a "show less" link
class ExpandableDescriptionSpan(
    private val text: String,
    private val mAdapter: EpgDialogAdapter,
    private val holder: EpgDialogAdapter.EpgDialogViewHolder,
    private val spannable: SpannableString
) : ClickableSpan() {
    override fun onClick(textView: View) {
        // The link range starts right after the text, e.g. a 200-character text gives a span from
        // 200 to 209 over "show less".
        val expandedText = SpannableString("${text}show less")
        expandedText.setSpan(
            CollapseDescriptionSpan(holder, spannable),
            text.length,
            expandedText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        expandedText.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    mAdapter.context,
                    R.color.colorAccent
                )
            ),
            text.length,
            expandedText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.descriptionView.text = expandedText
        // Set again so the new "show less" span is clickable.
        holder.descriptionView.movementMethod = LinkMovementMethod.getInstance()
    }
}
