/*
 * Dialog button listener that closes the dialog whichever button was pressed; the which argument
 * is ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity;

public final  class DismissDialogButtonListener implements DialogInterface.OnClickListener {
    /**
     * Holds no state, so one shared instance serves every dialog.
     */
    public static final DismissDialogButtonListener instance = new DismissDialogButtonListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
