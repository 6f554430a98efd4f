/*
 * Click listener that opens the sort dialog for the "live" section over the live player. It passes
 * an OverlayHideListener built on the same activity as the dialog's callback.
 */
package app.download;

import android.view.View;

import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;

import app.ui.dialog.DialogHelper;

public final class LiveCategoryClickListener implements View.OnClickListener {
    public final StreamLivePlayerActivity activity;

    public LiveCategoryClickListener(StreamLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StreamLivePlayerActivity activity = this.activity;
        DialogHelper.INSTANCE.showSortDialog(activity, "live", new OverlayHideListener(activity));
    }
}
