/*
 * Dialog button handler whose only action is to dismiss the dialog. The index of the pressed
 * button is ignored, so one shared instance can serve any button.
 */
package app.listeners;

import android.content.DialogInterface;

import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener
{
    public final static DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
