/*
 * Provides a deferred task that starts live playback of one dashboard stream and then closes the
 * loading dialog.
 */
package app.listeners;

import app.ui.dialog.LoadingDialog;
import app.ui.dialog.StreamLauncher;
import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

public final class DashboardItemRunnable implements Runnable {

    public final  DashboardActivity activity;
    public final  StreamDataModel streamData;

    @Override
    public final void run() {
        // Passes the stream's own category id and the fixed type "live". The dialog is dismissed
        // only after playStream has returned.
        StreamLauncher.playStream(activity, streamData, streamData.categoryId, "live");
        LoadingDialog.dismiss();
    }

    public DashboardItemRunnable(DashboardActivity activity, StreamDataModel streamData) {
        this.activity = activity;
        this.streamData = streamData;
    }
}
