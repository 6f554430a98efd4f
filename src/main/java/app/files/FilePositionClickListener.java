/*
 * Click handler that dismisses the dialog and then reports the stored FileModel together with the
 * fixed position to onFileProgress.
 */
package app.files;

import android.app.Dialog;
import android.view.View;

import app.player.callbacks.FileActionListener;
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

public final class FilePositionClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final FileActionListener callback;
    public final FileModel model;
    /**
     * Captured at construction and passed unchanged on every click; nothing is read from the
     * clicked view.
     */
    public final int position;

    public FilePositionClickListener(Dialog dialog, FileActionListener fileActionListener, FileModel fileModel, int position) {
        this.dialog = dialog;
        this.callback = fileActionListener;
        this.model = fileModel;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Dismissal precedes the callback, so the dialog closes even if onFileProgress throws.
        dialog.dismiss();
        callback.onFileProgress(model, position);
    }
}
