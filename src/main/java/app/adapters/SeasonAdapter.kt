/*
 * Lists season strings, displaying each through AppUtils.formatDate while a tap on the row or its
 * title sends the raw string to MessageListener.onMessage. The entry equal to selectedItem,
 * ignoring case, is drawn larger. Nothing in this class reassigns selectedItem, so the highlight
 * is fixed for the adapter's lifetime.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.AppUtils
import app.callbacks.MessageListener
import com.velbevel.plumeottpro.R
import java.util.ArrayList

class SeasonAdapter(
    private val items: ArrayList<String>?,
    private var context: Context,
    private var selectedItem: String?,
    private val callBack: MessageListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        // A null list shows no rows, so onBindViewHolder is only reached when items is non-null.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as SeasonViewHolder
        val item = items?.get(position)

        // Display uses the formatted form; the callbacks below still get the unformatted string.
        viewHolder.title.text = AppUtils.formatDate(item.orEmpty())

        viewHolder.itemLayout.setOnClickListener {
            callBack.onMessage(item.orEmpty())
        }

        viewHolder.title.setOnClickListener {
            callBack.onMessage(item.orEmpty())
        }
        // The selected season is shown larger
        val textSize = if (!item.isNullOrEmpty() && item.equals(selectedItem, ignoreCase = true)) {
            22f
        } else {
            16f
        }
        viewHolder.title.textSize = textSize
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.custom_seasoncat, viewGroup, false)

        return SeasonViewHolder(view)
    }

    inner class SeasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val itemLayout: LinearLayout = itemView.findViewById(R.id.ll_outer)
    }
}
