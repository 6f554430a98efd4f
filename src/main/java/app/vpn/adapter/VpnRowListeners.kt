/*
 * Wires the clicks on a saved VPN profile row to three actions: open the connect screen with the
 * profile, ask before deleting it, or show a popup menu that offers both. The top-level functions
 * do the work. Every listener class only forwards its event and takes its context from the
 * adapter's activity. Card and outer-frame clicks replay a click on the holder's foregroundLayout,
 * so that view's listener decides the outcome. Long clicks anchor the menu to the whole row view.
 */
package app.vpn.adapter

import android.content.Intent
import android.view.View
import android.widget.PopupMenu
import app.ui.dialog.DialogHelper
import app.vpn.action.VpnDeleteListener
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.vpn.activties.ConnectVpnActivity
import com.zenvizo.xtreamproiptv.vpn.models.VpnModel

/** Opens the connect screen for the saved profile of the row. */
internal fun openVpnProfile(adapter: VpnListAdapter, model: VpnModel) {
    val intent = Intent(adapter.activity, ConnectVpnActivity::class.java)
    // The profile is passed as the "model" extra, so VpnModel must be a type that putExtra
    // accepts.
    intent.putExtra("model", model)
    adapter.activity.startActivity(intent)
}

/** Asks before deleting the row's profile; VpnDeleteListener deletes it and reloads the list. */
internal fun confirmVpnDelete(adapter: VpnListAdapter, model: VpnModel) {
    // VpnDeleteListener receives only model.state, not the whole model.
    DialogHelper.showConfirmDialog(
        adapter.activity, adapter.activity.getString(R.string.delete),
        adapter.activity.getString(R.string.delete_vpn_profile_confirm),
        VpnDeleteListener(adapter.activity, model.state)
    )
}

/** The row's menu: connect or delete. */
internal fun showVpnRowMenu(adapter: VpnListAdapter, model: VpnModel, anchor: View): Boolean {
    val menu = PopupMenu(adapter.activity, anchor)
    // Item ids 1 and 2 are the values matched in the when below, and the order arguments 0 and 1
    // put connect above delete.
    menu.menu.add(0, 1, 0, adapter.activity.getString(R.string.connect))
    menu.menu.add(0, 2, 1, adapter.activity.getString(R.string.delete))
    menu.setOnMenuItemClickListener { item ->
        when (item.itemId) {
            1 -> openVpnProfile(adapter, model)
            2 -> confirmVpnDelete(adapter, model)
        }
        // Returning true marks any item click as handled, even for ids other than 1 and 2.
        true
    }
    menu.show()
    // Long-click listeners return this value, so true consumes the long press and no ordinary
    // click follows it.
    return true
}

class VpnItemClickListener(val adapter: VpnListAdapter, val model: VpnModel) : View.OnClickListener {
    override fun onClick(v: View?) = openVpnProfile(adapter, model)
}

class VpnNextClickListener(val adapter: VpnListAdapter, val model: VpnModel) : View.OnClickListener {
    override fun onClick(v: View?) = openVpnProfile(adapter, model)
}

class VpnDeleteClickListener(val adapter: VpnListAdapter, val model: VpnModel) : View.OnClickListener {
    override fun onClick(v: View?) = confirmVpnDelete(adapter, model)
}

class VpnEditClickListener(val adapter: VpnListAdapter, val model: VpnModel) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null view leaves no anchor, so no menu is shown.
        showVpnRowMenu(adapter, model, v ?: return)
    }
}

/** A click on the card itself does what a click on the row does. */
class VpnCardClickListener(val holder: VpnListAdapter.VpnViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // performClick runs whatever listener foregroundLayout currently has.
        holder.foregroundLayout.performClick()
    }
}

/** A click on the outer frame does what a click on the row does. */
class VpnOuterClickListener(val holder: VpnListAdapter.VpnViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.foregroundLayout.performClick()
    }
}

class VpnOuterLongClickListener(
    val adapter: VpnListAdapter, val model: VpnModel, val holder: VpnListAdapter.VpnViewHolder
) : View.OnLongClickListener {
    /**
     * The menu is anchored to holder.itemView rather than v, so it appears at the row whichever
     * part was long-pressed.
     */
    override fun onLongClick(v: View?): Boolean = showVpnRowMenu(adapter, model, holder.itemView)
}

class VpnCardLongClickListener(
    val adapter: VpnListAdapter, val model: VpnModel, val holder: VpnListAdapter.VpnViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean = showVpnRowMenu(adapter, model, holder.itemView)
}

class VpnNextLongClickListener(
    val adapter: VpnListAdapter, val model: VpnModel, val holder: VpnListAdapter.VpnViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean = showVpnRowMenu(adapter, model, holder.itemView)
}
