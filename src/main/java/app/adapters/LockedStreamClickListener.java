/*
 * Opens a backdrop item, first putting it behind the parental PIN dialog when its category is
 * saved in CategoryDb and a PIN exists. The dialog receives the stored PIN and an
 * ItemClickCallback built from the adapter, the clicked view and the model.
 */
package app.adapters;

import android.view.View;

import app.data.CategoryDb;
import app.ui.dialog.DialogHelper;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

// LockedStreamClickListener
public final class LockedStreamClickListener implements View.OnClickListener {
    public final BackdropPagerAdapter owner;
    public final StreamDataModel model;
    public LockedStreamClickListener(BackdropPagerAdapter asAdapter, StreamDataModel asModel) {
        this.owner = asAdapter;
        this.model = asModel;
    }
    @Override public final void onClick(View v) {
        BackdropPagerAdapter owner = this.owner;
        StreamDataModel model = this.model;
            // A locked category asks for the parental PIN first, if one is set
            if (new CategoryDb(owner.getContext()).isCategorySaved(model.categoryId, model.streamType, false)) {
                String pin = new CategoryDb(owner.getContext()).getParentalPin("");
                // A zero-length stored PIN means none was set, so the item opens straight away
                // without a dialog.
                if (pin.length() == 0 ? true : false) {
                    owner.openBackdropItem(v, model);
                    
                    return;
                }
                DialogHelper.INSTANCE.showParentalDialog(owner.getContext(), pin, new ItemClickCallback(owner, v, model));
                return;
            }
            // Categories not saved in that table open directly with no PIN check.
            owner.openBackdropItem(v, model);
            
    }
}
