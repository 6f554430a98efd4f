/*
 * Reports a chosen channel to the adapter's listener with its category, the full stream list and
 * whether it was already selected. When highlighting is on, it then records the new selection by
 * number, flags focus as pending and redraws the list.
 */
package app.adapters;

import android.view.View;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

// StreamItemClickListener
public final class StreamItemClickListener implements View.OnClickListener {
    public final ChannelListAdapter owner;
    public final StreamDataModel model;
    public StreamItemClickListener(ChannelListAdapter asAdapter, StreamDataModel asModel) {
        this.owner = asAdapter;
        this.model = asModel;
    }
    @Override public final void onClick(View v) {
        ChannelListAdapter owner = this.owner;
        final StreamDataModel model = this.model;
            // The last argument is computed before the selection changes, so a second tap on the
            // same channel passes true.
            owner.listener.onStreamChosen(model, owner.category, owner.streams, owner.selectedNumber == model.getNum());
            if (owner.highlightSelected) {
                owner.selectedNumber = model.getNum();
            owner.focusPending = true;
            owner.notifyDataSetChanged();
        }
    }
}
