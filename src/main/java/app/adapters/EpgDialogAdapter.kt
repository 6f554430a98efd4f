/*
 * Shows EPG listings in a dialog as rows of "-"-prefixed title, time range and description.
 * External EPG entries carry plain text and numeric timestamps formatted with formatClockTime,
 * while the others carry base64 text and server date strings. The compact flag, fixed for the
 * adapter's lifetime, shrinks text and padding on every row. Descriptions over 150 characters get
 * a "view more" link through ExpandableDescriptionSpan, which swaps in the full text with a "show
 * less" CollapseDescriptionSpan that restores the short form.
 */
package app.adapters

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.callback.AppUtils
import app.ui.dialog.base64Decode
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.EpgListing

class EpgDialogAdapter(
    val context: Context,
    private val list: List<EpgListing>,
    private val compact: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    /**
     * Inner and public-field so the description spans can rewrite descriptionView from outside the
     * adapter.
     */
    inner class EpgDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
        val descriptionView: TextView = itemView.findViewById(R.id.tvDescription)
        val outerLayout: RelativeLayout = itemView.findViewById(R.id.rlOuter)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val epg = holder as EpgDialogViewHolder
        val data = list[position]

        val title = data.title.orEmpty()
        val start = data.start
        val end = data.end
        // External entries take priority; otherwise a range needs both start and end, and the time
        // is left empty if either is missing.
        val time = when {
            data.isExternalEpg ->
                "${(AppUtils.formatClockTime(data.externalStartTimeStamp.toLong()))}-${
                    (AppUtils.formatClockTime(
                        data.externalStopTimeStamp.toLong()
                    ))
                }"

            !start.isNullOrEmpty() && !end.isNullOrEmpty() -> {
                "${(AppUtils.formatTime(AppUtils.parseServerDateToMillis(start)))}-${
                    (AppUtils.formatTime(AppUtils.parseServerDateToMillis(end)))
                }"
            }
            else -> {
                ""
            }
        }
        // Only non-external titles are base64-decoded; external ones are shown as they come.
        epg.titleView.text = "-${if (!data.isExternalEpg) title.base64Decode() else title}"
        if (compact) {
            epg.titleView.textSize = 12f
            epg.timeView.textSize = 12f
            epg.outerLayout.setPadding(4, 4, 4, 4)
        }
        epg.timeView.text = time
        val description: String = if (data.isExternalEpg) {
            data.description.orEmpty()
        } else {
            data.description.orEmpty().base64Decode()
        }

        // Long descriptions are cut to 150 characters with a "view more" link
        if (description.length > 150) {
            epg.descriptionView.isFocusable = true
            // E.g. a 200-character description becomes 150 characters plus "...", so the link
            // covers indices 153 to 162 ("view more").
            val shortText = "${description.substring(0, 150)}..."
            val spannableString = SpannableString("${shortText}view more")
            // The span keeps the full text and this same truncated spannable, so collapsing can
            // put back exactly what was shown.
            spannableString.setSpan(
                ExpandableDescriptionSpan(description, this, epg, spannableString),
                shortText.length, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)),
                shortText.length, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            epg.descriptionView.text = spannableString
            // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpan.
            epg.descriptionView.movementMethod = LinkMovementMethod.getInstance()
        } else {
            epg.descriptionView.text = description
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.epg_dialog_adapter_layout, viewGroup, false)
        return EpgDialogViewHolder(view)
    }

}
