/*
 * Runnable that starts the update flow for the given update info through the manager held by the
 * InAppUpdateManager, passing its activity and request code so the result comes back to that
 * activity. When that manager is null the task does nothing.
 */
package app.ui.dialog;

import android.content.IntentSender;
import android.content.SharedPreferences;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.zenvizo.xtreamproiptv.utils.InAppUpdateManager;

import app.data.AppPreferences;

public final class StartUpdateTask implements Runnable {
    public final InAppUpdateManager inAppUpdateManager;
    public final AppUpdateInfo appUpdateInfo;

    public StartUpdateTask(InAppUpdateManager inAppUpdateManager, AppUpdateInfo appUpdateInfo) {
        this.inAppUpdateManager = inAppUpdateManager;
        this.appUpdateInfo = appUpdateInfo;
    }

    @Override
    public final void run() {
        InAppUpdateManager inAppUpdateManager = this.inAppUpdateManager;
        AppUpdateInfo appUpdateInfo = this.appUpdateInfo;
        try {
            AppUpdateManager appUpdateManager = inAppUpdateManager.appUpdateManager;
            if (appUpdateManager != null) {
                SharedPreferences sharedPreferences = AppPreferences.preferences;
                // The update type comes from the stored updateType preference and is 0 when
                // preferences are not loaded or the key is absent.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, sharedPreferences == null ? 0 : sharedPreferences.getInt("updateType", 0), inAppUpdateManager.activity, inAppUpdateManager.requestCode);
            }
        } catch (IntentSender.SendIntentException e) {
            // A failure to launch the update intent is only logged, and the task then ends without
            // retrying.
            e.printStackTrace();
        }
    }
}
