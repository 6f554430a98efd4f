/*
 * Lists MenuItem2 labels, each with a delete button whose press hands that item to the callback's
 * onItemSelected. The adapter never removes anything from its list itself, so the shown rows
 * change only if the caller edits the list and notifies the adapter.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ItemSelectListener
import app.model.MenuItem2
import app.ui.dialog.ButtonFocusListener
import com.velbevel.plumeottpro.R
import java.util.ArrayList

class DeleteAdapter(
    private val context: Context,
    private val list: ArrayList<MenuItem2>,
    var callback: ItemSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates DeleteViewHolder.
        val viewHolder = holder as DeleteViewHolder
        val item = list[position]
        viewHolder.textView.text = item.label
        // Set on every bind, replacing the listener left from the holder's previous position so a
        // recycled row deletes its current item.
        viewHolder.deleteButton?.setOnClickListener {
            callback.onItemSelected(item)
        }
        viewHolder.deleteButton?.let {
            it.onFocusChangeListener = ButtonFocusListener(it, context)
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.delete_adapter_item, viewGroup, false)
        return DeleteViewHolder(view)
    }

    inner class DeleteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.textDelete)
        /**
         * Nullable: if the layout lacks buttonDelete, the row shows only its label and gets no
         * click or focus listener.
         */
        val deleteButton: Button? = itemView.findViewById(R.id.buttonDelete)
    }
}
