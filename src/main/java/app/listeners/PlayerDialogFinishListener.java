/*
 * Handles a dialog button by finishing the external-player activity. Both the dialog and the
 * button index are ignored, so any button this is attached to closes the activity.
 */
package app.listeners;

import android.content.DialogInterface;

import com.zenvizo.xtreamproiptv.activities.PlayExternalPlayerActivity;

public final class PlayerDialogFinishListener implements DialogInterface.OnClickListener {

    public final  PlayExternalPlayerActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        activity.finish();
    }

    public PlayerDialogFinishListener(PlayExternalPlayerActivity activity) {
        this.activity = activity;
    }
}
