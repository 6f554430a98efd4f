/*
 * Redirects a click on an EPG row view to the row's outer card, so the card's own click handler
 * runs and both views behave alike.
 */
package app.adapters;

import android.view.View;

// HolderClickListener
public final class HolderClickListener implements View.OnClickListener {
    public final EpgAdapter.EpgViewHolder holder;
    public HolderClickListener(EpgAdapter.EpgViewHolder h) {
        this.holder = h;
    }
    @Override public final void onClick(View v) {
        EpgAdapter.EpgViewHolder holder = this.holder;
            holder.getOuterCard().performClick();
            
    }
}
