/*
 * A click passes the row's model to selectProfile on the adapter's activity, the same call
 * MultiUserClickListener makes.
 */
package app.adapters;

import android.view.View;

import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;

// MultiUserRemoveClickListener
public final class MultiUserRemoveClickListener implements View.OnClickListener {
    public final MultiUserAdapter owner;
    public final MultiUserDBModel model;
    public MultiUserRemoveClickListener(MultiUserAdapter asAdapter, MultiUserDBModel asModel) {
        this.owner = asAdapter;
        this.model = asModel;
    }
    @Override public final void onClick(View v) {
        MultiUserAdapter owner = this.owner;
        MultiUserDBModel model = this.model;
            owner.activity.selectProfile(model);
            
    }
}
