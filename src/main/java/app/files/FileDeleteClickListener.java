/*
 * Click handler that hands the stored FileModel to the listener's onFileRemove and then dismisses
 * the dialog.
 */
package app.files;

import android.app.Dialog;
import android.view.View;

import app.player.callbacks.FileActionListener;
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

public final class FileDeleteClickListener implements View.OnClickListener {
    public final FileActionListener callback;
    public final FileModel model;
    public final Dialog dialog;

    public FileDeleteClickListener(FileActionListener fileActionListener, FileModel fileModel, Dialog dialog) {
        this.callback = fileActionListener;
        this.model = fileModel;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The removal callback runs first, while the dialog is still showing; if it throws, the
        // dismiss below is skipped.
        callback.onFileRemove(model);
        dialog.dismiss();
    }
}
