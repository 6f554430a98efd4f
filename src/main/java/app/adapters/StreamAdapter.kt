package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.StreamSelectListener
import app.diff.StreamDataDiffCallback
import app.listeners.stream.LiveViewHolder
import app.listeners.stream.StreamViewHolder
import app.listeners.stream.TitleViewHolder
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import java.util.Locale

/**
 * Stream cards of one list (a home row, a category row, a category screen, related movies).
 * Live streams get a row with the channel number and the current programme; the others a poster
 * card. isOTTPro selects the full-width grid card of the category screen instead of the fixed-width
 * card of the horizontal rows. The list passed in is the one shown (and shared with the caller),
 * allItems the unfiltered copy the filter searches.
 */
class StreamAdapter(
    private val items: ArrayList<StreamDataModel>,
    private val context: Context,
    private val type: String,
    private val categoryId: String?,
    private val isOTTPro: Boolean,
    private val callBack: StreamActionListener
) : RecyclerView.Adapter<StreamViewHolder>() {

    interface StreamActionListener {
        fun onPositionClicked(position: Int)
        fun onSearchChanged(s: String?)
        fun onItemRemoved(model: StreamDataModel)
    }

    val allItems: ArrayList<StreamDataModel> = ArrayList(items)
    var filtering: Boolean = false

    /** A stream removed from the favourites ("-3") or recent ("-4") list leaves this list too. */
    private val removeListener = object : StreamSelectListener {
        override fun onStreamSelected(stream: StreamDataModel?) {
            stream ?: return
            val index = items.indexOf(stream)
            if (index >= 0) {
                items.removeAt(index)
                notifyItemRemoved(index)
            }
            allItems.remove(stream)
            callBack.onSearchChanged(type)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if ((items[position].streamType ?: type) == "live") VIEW_LIVE else VIEW_STREAM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StreamViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == VIEW_LIVE) {
            LiveViewHolder(
                inflater.inflate(R.layout.stream_adapter_live, parent, false),
                callBack, context, categoryId, type, removeListener
            )
        } else {
            val layout = if (isOTTPro) R.layout.stream_adapter_grid else R.layout.stream_adapter_card
            TitleViewHolder(
                inflater.inflate(layout, parent, false),
                callBack, context, categoryId, type, removeListener
            )
        }
    }

    override fun onBindViewHolder(holder: StreamViewHolder, position: Int) {
        val model = items[position]
        when (holder) {
            is LiveViewHolder -> holder.bind2(model)
            is TitleViewHolder -> holder.bind3(model)
            else -> holder.bind(model)
        }
    }

    override fun getItemCount(): Int = items.size

    /** Shows a new list; it also becomes the unfiltered source. */
    fun updateList(list: ArrayList<StreamDataModel>) {
        allItems.clear()
        allItems.addAll(list)
        showItems(list)
    }

    private fun showItems(list: ArrayList<StreamDataModel>) {
        val newItems = ArrayList(list)
        val diffResult = DiffUtil.calculateDiff(StreamDataDiffCallback(newItems, items))
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }

    /** Filters allItems by name (ignoring case); an empty query restores all of them. */
    class StreamFilter(private val adapter: StreamAdapter) : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            adapter.filtering = true
            val query = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
            val result = if (query.isEmpty()) {
                ArrayList(adapter.allItems)
            } else {
                adapter.allItems.filterTo(ArrayList()) {
                    it.name?.lowercase(Locale.getDefault())?.contains(query) == true
                }
            }
            return FilterResults().also {
                it.values = result
                it.count = result.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            adapter.filtering = false
            val list = results?.values as? ArrayList<StreamDataModel> ?: ArrayList()
            // A full change: the screens' empty-state observers listen to onChanged.
            adapter.items.clear()
            adapter.items.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        private const val VIEW_STREAM = 0
        private const val VIEW_LIVE = 1
    }
}
