/*
 * Renders a menu of MenuItem2 entries, each showing a label and an icon. A tap on the row or its
 * card reports the item's own position field to IntSelectionListener, not the adapter position. So
 * the caller identifies the action by the value stored in the MenuItem2, and reordering the list
 * does not change which action a row triggers.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.velbevel.plumeottpro.R

import app.model.MenuItem2
import app.player.callbacks.IntSelectionListener

class ProfileAdapter(

    val context: Context,
    val list: ArrayList<MenuItem2>,
    var callback: IntSelectionListener

) : RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder>() {

    override fun getItemCount(): Int {
        return list?.size?:0
    }


    /**
     * The model is fetched by adapter position, but only model.position is passed to the listener.
     * For example, an item at index 0 whose position is 2 calls onIndexSelected(2).
     */
    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        val model: MenuItem2 = list[position]
        holder.text.setText(model.label)
        // When icon is null the view is cleared, so a recycled row shows no icon.
        holder.iconView.setImageDrawable(model.icon)

        // Both listeners are replaced on each bind, so a recycled holder always reports the item
        // it currently shows.
        holder.rlOuter.setOnClickListener { v: View? -> callback.onIndexSelected(model.position) }
        holder.cardOuter.setOnClickListener { v: View? -> callback.onIndexSelected(model.position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        // Inflated against the parent without attaching, so the RecyclerView adds the row and the
        // row gets the parent's layout params.
        val v = LayoutInflater.from(context)
            .inflate(R.layout.profile_fragment_adapter, parent, false)
        return ProfileViewHolder(v)
    }

    /**
     * Shares the profile_fragment_adapter layout with StreamCategoryAdapter, so the same view ids must
     * exist there.
     */
    inner class ProfileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These fields are filled in init from the inflated view and kept for the holder's
         * lifetime.
         */
        val text: TextView
        val rlOuter: RelativeLayout
        val iconView: ImageView
        val cardOuter: CardView

        init {
            text = view.findViewById(R.id.text)
            rlOuter = view.findViewById(R.id.rlOuter)
            iconView = view.findViewById(R.id.icon)
            cardOuter = view.findViewById(R.id.cardOuter)
        }
    }
}
