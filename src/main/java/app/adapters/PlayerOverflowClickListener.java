/*
 * On click, shows a popup with the remove-player option for the external player at the given
 * adapter position, wired to a RemovePlayerMenuListener that gets the adapter, the position, the
 * player's package name and the popup itself.
 */
package app.adapters;

import android.view.View;
import android.widget.PopupMenu;

import com.velbevel.plumeottpro.R;

// PlayerOverflowClickListener
public final class PlayerOverflowClickListener implements View.OnClickListener {
    public final ExternalPlayerAdapter owner;
    public final int position;
    public PlayerOverflowClickListener(ExternalPlayerAdapter asAdapter, int asInt) {
        this.owner = asAdapter;
        this.position = asInt;
    }
    @Override public final void onClick(View v) {
        ExternalPlayerAdapter owner = this.owner;
        int position = this.position;
        // The package name is read at click time, so the position must still be a valid index in
        // externalPlayers.
        String app_name = owner.externalPlayers.get(position).packageName;
        PopupMenu popup = new PopupMenu(owner.context, v);
            popup.inflate(R.menu.menu_remove_player);
            popup.setOnMenuItemClickListener(new RemovePlayerMenuListener(owner, position, app_name, popup));
            popup.show();
    }
}
