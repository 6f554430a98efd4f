/*
 * On long press, shows the remove-player popup for the external player at the given position,
 * wired to a RemovePlayerMenuListener with the adapter, position, package name and popup, then
 * returns true to consume the press.
 */
package app.adapters;

import android.view.View;
import android.widget.PopupMenu;

import com.velbevel.plumeottpro.R;

// PlayerOverflowLongClickListener
public final class PlayerOverflowLongClickListener implements View.OnLongClickListener {
    public final ExternalPlayerAdapter owner;
    public final int position;
    public PlayerOverflowLongClickListener(ExternalPlayerAdapter asAdapter, int asInt) {
        this.owner = asAdapter;
        this.position = asInt;
    }
    @Override public final boolean onLongClick(View v) {
        ExternalPlayerAdapter owner = this.owner;
        int position = this.position;
        // Read at press time from the adapter's list, so the position must still index a player
        // then.
        String app_name = owner.externalPlayers.get(position).packageName;
        PopupMenu popup = new PopupMenu(owner.context, v);
            popup.inflate(R.menu.menu_remove_player);
            popup.setOnMenuItemClickListener(new RemovePlayerMenuListener(owner, position, app_name, popup));
            popup.show();
            return true;
    }
}
