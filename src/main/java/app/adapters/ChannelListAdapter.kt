/*
 * Binds a list of live channel entries to recycler rows. Each row shows the channel number, logo,
 * name and favourite marker, plus a short programme guide line loaded per row unless a preference
 * turns the guide off. The constructor sorts the list by channel number when the stored live sort
 * order asks for it, then copies it into allStreams, which ChannelFilter searches. Both filtering
 * and removals from the row menu end in updateStreams, which diffs the new list against the shown
 * one and then replaces its contents in place. Clicks, long clicks and guide loading go to
 * separate listener and fetcher classes that receive this adapter.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel

import app.callback.AppUtils
import app.callbacks.PlaybackListener
import app.callbacks.StreamActionListener
import app.data.AppPreferences
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import app.data.SqlQueries
import app.ui.dialog.EpgFetcher
import app.diff.StreamDataDiffCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.Locale

class ChannelListAdapter(
    @JvmField internal var context: Context,
    @JvmField var streams: ArrayList<StreamDataModel>,
    internal var selectedStream: StreamDataModel?,
    @JvmField val category: CategoryModel?,
    @JvmField var highlightSelected: Boolean,
    @JvmField var listener: StreamActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Queried on every bind to decide whether the heart marker shows; it is built from the
     * constructor context.
     */
    private val favouriteStore: StreamDatabaseHelper = StreamDatabaseHelper(context)
    /**
     * This is the unfiltered search source. It is filled only in init, so later updateStreams
     * calls change streams but never this list.
     */
    var allStreams: ArrayList<StreamDataModel> = ArrayList()
    /**
     * Channel number of the row that gets the play icon and the accent colour; it is 0 when no
     * stream was passed in.
     */
    @JvmField var selectedNumber: Int = selectedStream?.num ?: 0
    /**
     * Lets the highlighted row take focus only once. The first bind of a matching row clears this
     * flag, so rebinding after scrolling does not move focus again.
     */
    @JvmField var focusPending: Boolean = true
    /**
     * Set to true when performFiltering starts and back to false in publishResults.
     */
    var filterActive: Boolean = false

    init {
        // Sort code "4" gives ascending number order and "5" descending; any other code keeps the
        // incoming order. Sorting runs before the copy, so allStreams gets the same order.
        when (SqlQueries.getSortOrder("live")) {
            "4" -> streams.sortWith(StreamNumberComparator(0))
            "5" -> streams.sortWith(StreamNumberComparator(1))
        }
        allStreams.addAll(streams)
    }

    override fun getItemCount(): Int {
        return streams.size
    }

    override fun onBindViewHolder(holder_: RecyclerView.ViewHolder, position: Int) {
        val holder = holder_ as ChannelViewHolder
        val model = streams[position]
        with(holder)
        {
            channelNumber.text = model.num.toString()
            val appIconUrl = model.logo

            // Rows are recycled, so the no-logo branch clears any pending Glide load on this view
            // before setting the default icon. Without that, an earlier request could later draw
            // another channel's logo here.
            if (appIconUrl.isNullOrEmpty().not()) {
                Glide.with(context).load(appIconUrl).placeholder(R.drawable.ic_app_logo).error(R.drawable.ic_app_logo).into(logo)
            } else {
                Glide.with(context).clear(logo)
                logo.setImageDrawable(context.getDrawable(R.drawable.ic_app_logo))
            }
            channelName.text = model.name ?: ""
            channelName.isSelected = true
            // A row is highlighted only when highlighting is on and its number matches. For
            // example, with selectedNumber 12, only the row whose num is 12 gets the play icon and
            // accent colour. Every other row is reset to white, because the holder may still carry
            // an earlier row's look.
            if (highlightSelected && model.num == selectedNumber) {
                playIcon.visibility = View.VISIBLE
                if (focusPending) {
                    singleClickOuterLayout.requestFocus()
                    focusPending = false
                }
                channelName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            } else {
                playIcon.visibility = View.GONE
                channelName.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            }
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(p0: View?): Boolean {
                    if (context is AppCompatActivity && (context as AppCompatActivity).isFinishing.not()) {
                        // The parental lock of the channel's category is checked first.
                        StreamLongClickListener(model, this@ChannelListAdapter, holder).onLongClick(itemView)
                    }
                    // Returning false leaves the long click unconsumed.
                    return false
                }

            })

            if (favouriteStore.isStreamSaved(model, "favourite")) {
                favIcon.visibility = View.VISIBLE
            } else {
                favIcon.visibility = View.GONE
            }
            itemView.setOnClickListener(StreamItemClickListener(this@ChannelListAdapter, model.clone()))
            // The row layout was already chosen from this same hideEpg preference in
            // onCreateViewHolder. setEpgHidden still runs on every bind because holders are
            // reused.
            if (AppPreferences.prefs?.getBoolean("hideEpg", false) == true) {
                holder.setEpgHidden(true)
            } else {
                holder.setEpgHidden(false)
                if (AppPreferences.prefs?.getBoolean("external_epg", true) ?: true) {
                    // Each bind starts its own main-dispatcher coroutine for the external guide
                    // lookup.
                    CoroutineScope(Dispatchers.Main).launch {
                        ExternalEpgFetcher(model, holder, this@ChannelListAdapter).fetch()
                    }
                } else {

                    // Otherwise the short guide comes from the login server, using a base url plus
                    // a stream id.
                    var url = UserPrefs.prefs?.getString("url", "").orEmpty()

                    val type = AppPreferences.prefs?.getString("login_type", "xtream code api") ?: "xtream code api"
                    // m3u logins keep the server address and the stream id inside the playlist url
                    if (type == "xtream code m3u") {
                        url = AppUtils.getBaseUrl(url)
                    }
                    // For m3u logins the id is the file name at the end of the stream url; for
                    // other login types model.url is used as the id unchanged.
                    val streamId = if (type == "xtream code m3u")
                        AppUtils.getFileName(model.url) else model.url
                    // No request is made when either the server url or the id is empty.
                    if (url.isNotEmpty() && streamId.isNullOrEmpty().not()) {
                        EpgFetcher.fetchShortEpg(url, streamId.orEmpty(), true, EpgLoadCallback(holder, this@ChannelListAdapter))
                    }
                }
            }
        }
    }

    override fun getFilter(): Filter {
        // A new filter is created on each call; it holds this adapter and writes its results
        // straight back into it.
        return ChannelFilter(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChannelViewHolder(when {
            // Both layouts must contain every view id that ChannelViewHolder looks up, since its
            // non-null fields are filled by findViewById.
            AppPreferences.prefs?.getBoolean("hideEpg", false) == true -> LayoutInflater.from(context).inflate(R.layout.channel_list_adapter_without_epg, parent, false)
            else -> LayoutInflater.from(context).inflate(R.layout.channel_list_adapter, parent, false)
        })
    }

    /**
     * Declared inner so the menu callbacks can reach the adapter's context, streams, category and
     * listener.
     */
    inner class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val channelNumber: TextView = itemView.findViewById(R.id.tvChannelNumber)
        val textViewCurrentProgram: TextView = itemView.findViewById(R.id.textViewCurrentProgramName)
        val channelName: TextView = itemView.findViewById(R.id.tvChannelName)
        val playIcon: ImageView = itemView.findViewById(R.id.ivPlay)
        val favIcon: ImageView = itemView.findViewById(R.id.iv_heart)
        val logo: ImageView = itemView.findViewById(R.id.ivChannelLogo)
        val singleClickOuterLayout: ConstraintLayout = itemView.findViewById(R.id.ll_outer)
        val progressTimeLine: ProgressBar = itemView.findViewById(R.id.progressTimeLine)
        fun showItemMenu(view: View, model: StreamDataModel) {

            // Category id "-3" gives the menu type "favourite" and "-4" gives
            // "recent_watch_movie". Any other id, including a null category, gives "live".
            val type = if (category?.categoryId == "-3") "favourite" else if (category?.categoryId == "-4") "recent_watch_movie" else "live"

            AppUtils.showStreamOptionsMenu(context, view, model, type, object : PlaybackListener {
                override fun onPlay() {
                    listener.onStreamClicked(model)
                }

                override fun onPause() {

                }

                // Removes the model from a fresh copy of the shown list and passes that copy to
                // updateStreams, so the row is animated out; allStreams still keeps it.
                override fun onStop() {
                    ArrayList<StreamDataModel>()
                        .also {
                            it.addAll(streams)
                            it.remove(model)
                            updateStreams(it)
                        }
                }

                override fun onBuffering(add: Boolean) {
                    // Shows or hides the heart marker on this row only, following the add flag.
                    if (add) {
                        favIcon.visibility = View.VISIBLE
                    } else {
                        favIcon.visibility = View.GONE
                    }
                }

            })


        }

        fun setEpgHidden(hidden: Boolean) {
            if (hidden) {
                progressTimeLine.visibility = View.GONE
                textViewCurrentProgram.visibility = View.GONE
            } else {
                // The progress bar follows the hideEpgProgressbar preference, which shows the bar
                // when the preference is unset.
                progressTimeLine.visibility = when {
                    AppPreferences.prefs?.getBoolean("hideEpgProgressbar", true) ?: true -> View.VISIBLE
                    else -> View.GONE
                }
                textViewCurrentProgram.visibility = View.VISIBLE
            }
        }
    }

    class ChannelFilter(private val adapter: ChannelListAdapter) : Filter() {
        override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {
            val query = charSequence.toString()
            adapter.filterActive = true
            val result = when {
                // An empty query returns allStreams itself rather than a copy, so clearing the
                // search restores the full list.
                query.isEmpty() -> adapter.allStreams
                else -> {
                    val baseData = ArrayList<StreamDataModel>()
                    if (adapter.allStreams.isNotEmpty()) {
                        for (streamData in adapter.allStreams) {
                            // A stream matches if its name contains the query ignoring case, or if
                            // its number's digits contain it. For example, the query "12" matches
                            // num 112 and also the name "Sport 12".
                            if (streamData.name?.lowercase(Locale.getDefault())?.contains(query.lowercase(Locale.getDefault())) == true ||
                                streamData.name?.contains(charSequence) == true ||
                                streamData.num.toString().contains(charSequence)
                            ) {
                                baseData.add(streamData)
                            }
                        }
                    }
                    baseData
                }
            }
            return FilterResults().also {
                it.values = result
            }
        }

        override fun publishResults(sequence: CharSequence?, filterResults: Filter.FilterResults) {
            try {
                adapter.filterActive = false
                // The cast relies on performFiltering always storing an ArrayList. An empty result
                // still goes through updateStreams, so the shown list is cleared.
                val temp = filterResults.values as ArrayList<StreamDataModel>
                adapter.updateStreams(if (temp.isNotEmpty()) temp else ArrayList())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // order 0 sorts by channel number ascending, order 1 descending
    class StreamNumberComparator(private val order: Int) : Comparator<StreamDataModel> {
        /**
         * compareValues orders the two numbers; swapping a and b gives the descending order.
         */
        override fun compare(a: StreamDataModel, b: StreamDataModel) = when (order) {
            0 -> compareValues(a.num, b.num)
            1 -> compareValues(b.num, a.num)
            else -> throw NullPointerException()
        }
    }

    fun updateStreams(newStreams: ArrayList<StreamDataModel>) {
        // streams is cleared and refilled in place after the diff is dispatched, so the adapter
        // keeps reading the same list object it was given in the constructor.
        val diffCallback = StreamDataDiffCallback(newStreams, streams)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
        streams.clear()
        streams.addAll(newStreams)
    }
}
