/*
 * Clickable "show less" link that puts the holder's description view back to the truncated text
 * and its "view more" link, alternating with ExpandableDescriptionSpan.
 */
package app.adapters

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

// Restores the shortened description
class CollapseDescriptionSpan(
    private val holder: EpgDialogAdapter.EpgDialogViewHolder,
    private val spannable: SpannableString
) : ClickableSpan() {
    override fun onClick(textView: View) {
        holder.descriptionView.text = spannable
        holder.descriptionView.movementMethod = LinkMovementMethod.getInstance()
    }
}
