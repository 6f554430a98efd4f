/*
 * Relays a click to the user row's nextIcon through performClick, so tapping the bound view runs
 * whatever handler that icon has.
 */
package app.adapters;

import android.view.View;

// HolderPlayClickListener
public final class HolderPlayClickListener implements View.OnClickListener {
    public final MultiUserAdapter.UserViewHolder holder;
    public HolderPlayClickListener(MultiUserAdapter.UserViewHolder h) {
        this.holder = h;
    }
    @Override public final void onClick(View v) {
        MultiUserAdapter.UserViewHolder holder = this.holder;
            holder.nextIcon.performClick();
            
    }
}
