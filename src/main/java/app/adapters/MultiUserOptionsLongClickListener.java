/*
 * Opens the profile edit menu at the long-pressed view of a user row, using the adapter's activity
 * and a UserActionCallback for the row's model, and returns true so the press is consumed.
 */
package app.adapters;

import android.view.View;

import app.callback.AppUtils;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;

// MultiUserOptionsLongClickListener
public final class MultiUserOptionsLongClickListener implements View.OnLongClickListener {
    public final MultiUserAdapter owner;
    public final MultiUserDBModel model;
    public MultiUserOptionsLongClickListener(MultiUserAdapter asAdapter, MultiUserDBModel asModel) {
        this.owner = asAdapter;
        this.model = asModel;
    }
    @Override public final boolean onLongClick(View v) {
        MultiUserAdapter owner = this.owner;
        MultiUserDBModel model = this.model;
            AppUtils.showProfileEditMenu(owner.activity, v, new UserActionCallback(owner, model));
            return true;
    }
}
