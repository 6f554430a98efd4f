/*
 * Forwards a click on a backdrop item to the adapter's host fragment, calling onItemRemoved with
 * the item's model when that fragment is a HomeFragment; for any other fragment, or none, the
 * click does nothing.
 */
package app.adapters;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.category.HomeFragment;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

// FragmentStreamClickListener
public final class FragmentStreamClickListener implements View.OnClickListener {
    public final BackdropPagerAdapter owner;
    public final StreamDataModel model;
    public FragmentStreamClickListener(BackdropPagerAdapter asAdapter, StreamDataModel asModel) {
        this.owner = asAdapter;
        this.model = asModel;
    }
    @Override public final void onClick(View v) {
        BackdropPagerAdapter owner = this.owner;
        StreamDataModel model = this.model;
            Fragment fragment = owner.getFragment();
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).onItemRemoved(model);
                return;
            }
            
    }
}
