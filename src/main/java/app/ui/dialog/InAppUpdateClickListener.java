/*
 * Click handler that tells the update manager held by the given InAppUpdateManager to complete a
 * flexible update that has finished downloading.
 */
package app.ui.dialog;

import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.zenvizo.xtreamproiptv.utils.InAppUpdateManager;

public final class InAppUpdateClickListener implements View.OnClickListener {
    public final InAppUpdateManager inAppUpdateManager;

    public InAppUpdateClickListener(InAppUpdateManager inAppUpdateManager) {
        this.inAppUpdateManager = inAppUpdateManager;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InAppUpdateManager inAppUpdateManager = this.inAppUpdateManager;
        AppUpdateManager appUpdateManager = inAppUpdateManager.appUpdateManager;
        // The manager field is read at click time, so while it is null the click is a no-op.
        if (appUpdateManager != null) {
            appUpdateManager.completeUpdate();
        }
    }
}
