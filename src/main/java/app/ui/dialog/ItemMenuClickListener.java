/*
 * Popup menu handler that reports the edit item as index 0 and the delete item as index 1 to an
 * IntSelectionListener.
 */
package app.ui.dialog;

import android.view.MenuItem;

import com.velbevel.plumeottpro.R;

import app.player.callbacks.IntSelectionListener;

public final class ItemMenuClickListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {

    public final IntSelectionListener listener;

    public ItemMenuClickListener(IntSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        IntSelectionListener intSelectionListener = this.listener;
        int itemId = menuItem.getItemId();
        // Any other item id, or a null listener, leads to no call at all.
        if (itemId != R.id.delete) {
            if (itemId == R.id.edit && intSelectionListener != null) {
                intSelectionListener.onIndexSelected(0);
            }
        } else if (intSelectionListener != null) {
            intSelectionListener.onIndexSelected(1);
        }
        // false is returned for every item, including handled ones, so the click is reported as
        // not consumed.
        return false;
    }
}
