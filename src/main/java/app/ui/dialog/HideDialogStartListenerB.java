/*
 * Click handler that hides its dialog and then shows the create-playlist dialog for the stored
 * stream model, forwarding the stored TriggerListener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.callbacks.TriggerListener;

public final class HideDialogStartListenerB implements View.OnClickListener {
    public final Dialog dialog;
    public final Context context;
    public final StreamDataModel model;
    public final TriggerListener listener;

    public HideDialogStartListenerB(Dialog dialog, Context context, StreamDataModel model, TriggerListener listener) {
        this.dialog = dialog;
        this.context = context;
        this.model = model;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is hidden rather than dismissed, which keeps the instance intact so it can be
        // shown again.
        this.dialog.hide();
        PlaylistDialogs.showCreatePlaylistDialog(this.context, this.model, this.listener);
    }
}
