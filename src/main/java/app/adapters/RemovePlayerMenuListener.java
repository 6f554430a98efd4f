/*
 * Handles the remove-player popup: picking the remove item opens a confirmation dialog whose
 * RemovePlayerCallback gets the adapter, the package name and the position, then closes the popup.
 * Any other item is ignored.
 */
package app.adapters;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.velbevel.plumeottpro.R;

import app.ui.dialog.DialogHelper;

// RemovePlayerMenuListener
public final class RemovePlayerMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ExternalPlayerAdapter owner;
    public final int position;
    public final String appName;
    public final PopupMenu popup;
    public RemovePlayerMenuListener(ExternalPlayerAdapter asAdapter, int asInt, String appName, PopupMenu popup) {
        this.owner = asAdapter;
        this.position = asInt;
        this.appName = appName;
        this.popup = popup;
    }
    @Override public final boolean onMenuItemClick(MenuItem menuItem) {
        ExternalPlayerAdapter owner = this.owner;
        int position = this.position;
        String app_name = this.appName;
        PopupMenu popup = this.popup;
            int id = menuItem.getItemId();
            if (id == R.id.nav_remove) {
                Context context = owner.context;
                // The dialog title is passed as an empty string and only the confirmation text
                // comes from resources.
                DialogHelper.INSTANCE.showConfirmDialog(context, "", context.getString(R.string.remove_player_confirmation), new RemovePlayerCallback(owner, app_name, position));
                popup.dismiss();
            }
            // Returns false for every item, including remove, so the click is never reported as
            // handled.
            return false;
    }
}
