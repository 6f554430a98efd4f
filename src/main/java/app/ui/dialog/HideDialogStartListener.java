/*
 * Click handler that hides the stored dialog and then opens the create-playlist dialog for the
 * stored stream model, passing the TriggerListener along.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.callbacks.TriggerListener;

public final class HideDialogStartListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Context context;
    public final StreamDataModel model;
    public final TriggerListener listener;

    public HideDialogStartListener(Dialog dialog, Context context, StreamDataModel model, TriggerListener listener) {
        this.dialog = dialog;
        this.context = context;
        this.model = model;
        this.listener = listener;
    }

    @Override
    public final void onClick(View p0) {
        // Unlike dismiss, hide leaves the dialog instance intact, so it can be shown again.
        this.dialog.hide();
        PlaylistDialogs.showCreatePlaylistDialog(this.context, this.model, this.listener);
    }
}
