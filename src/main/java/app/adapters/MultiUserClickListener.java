/*
 * Selects the clicked row's profile by handing its model to selectProfile on the adapter's
 * activity.
 */
package app.adapters;

import android.view.View;

import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;

// MultiUserClickListener
public final class MultiUserClickListener implements View.OnClickListener {
    public final MultiUserAdapter owner;
    public final MultiUserDBModel model;
    public MultiUserClickListener(MultiUserAdapter asAdapter, MultiUserDBModel asModel) {
        this.owner = asAdapter;
        this.model = asModel;
    }
    @Override public final void onClick(View v) {
        MultiUserAdapter owner = this.owner;
        MultiUserDBModel model = this.model;
            owner.activity.selectProfile(model);
            
    }
}
