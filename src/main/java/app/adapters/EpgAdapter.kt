/*
 * Shows a stream's EPG listings as cards with a decoded title, an optional decoded description and
 * a start-end time range. A tap on a card goes to OnEpgSelectListener and a long press to
 * EpgLongClickListener, which gets this adapter and the listing. The inner layout forwards both
 * gestures to the card, so either surface behaves the same.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.callback.AppUtils
import app.ui.dialog.base64Decode
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.EpgListing
import java.util.ArrayList

class EpgAdapter(
    @JvmField val context: Context,
    @JvmField val streamId: String,
    private val list: ArrayList<EpgListing>,
    private val callBack: OnEpgSelectListener
) : RecyclerView.Adapter<EpgAdapter.EpgViewHolder>() {


    class EpgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
        val timeView = itemView.findViewById<TextView>(R.id.tvTime)
        val descriptionView = itemView.findViewById<TextView>(R.id.tvDescription)
        val nextIcon = itemView.findViewById<ImageView>(R.id.ivNext)
        val outerCard = itemView.findViewById<CardView>(R.id.card_outer)
        val outerLayout = itemView.findViewById<LinearLayout>(R.id.ll_outer)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: EpgViewHolder, position: Int) {
        val epg = list[position]
        // Title and description arrive base64-encoded and are decoded for display; a null or empty
        // title shows as an empty string.
        val title = if (!epg.title.isNullOrEmpty()) epg.title.orEmpty().base64Decode() else ""
        holder.titleView.text = title
        if (!epg.description.isNullOrEmpty()) {
            holder.descriptionView.visibility = View.VISIBLE
            holder.descriptionView.text = epg.description.orEmpty().base64Decode()
        } else {
            holder.descriptionView.visibility = View.GONE
            // Text is cleared as well as hidden because holders are recycled and would otherwise
            // keep a previous row's description.
            holder.descriptionView.text = ""
        }
        val start = epg.start
        val end = epg.end
        // The range appears only when both ends exist; each server date is parsed to millis,
        // formatted and joined with "-".
        if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) {
            holder.timeView.visibility = View.VISIBLE
            holder.timeView?.text = "${AppUtils.formatTime(AppUtils.parseServerDateToMillis(start))}-${
                AppUtils.formatTime(AppUtils.parseServerDateToMillis(end))
            }"
        } else holder.timeView.visibility = View.GONE

        holder.outerCard.setOnClickListener { callBack.onEpgSelected(epg) }
        // A long press offers the programme to cast and the saved external players.
        holder.outerCard.setOnLongClickListener(EpgLongClickListener(this, epg))
        // Forwards taps to the card so the same selection listener fires from either view.
        holder.outerLayout.setOnClickListener {
            holder.outerCard.performClick()
        }
        // Returns the card's performLongClick result, so the layout reports the long press as
        // handled exactly when the card does.
        holder.outerLayout.setOnLongClickListener {
            holder.outerCard.performLongClick()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.catch_up_adapter_layout, parent, false)
        return EpgViewHolder(view)
    }

    interface OnEpgSelectListener {
        fun onEpgSelected(epg: EpgListing)
    }
}
