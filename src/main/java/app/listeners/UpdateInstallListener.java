/*
 * Drives the update screen's positive button: while updateChecked is false a click runs
 * checkForUpdate, and once UpdateStatusUpdater has set it true, the click opens the store listing
 * instead.
 */
package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.AppUpdateActivity;

import app.ui.dialog.AppUtilsKt;

public final class UpdateInstallListener implements View.OnClickListener {
    public final AppUpdateActivity activity;

    @Override
    public final void onClick(View view) {
        AppUpdateActivity activityVal = this.activity;
        if (!activityVal.updateChecked) {
            activityVal.checkForUpdate();
        } else {
            AppUtilsKt.openPlayStoreListing(activityVal);
        }
    }

    public UpdateInstallListener(final AppUpdateActivity activity) {
        this.activity = activity;
    }

}
