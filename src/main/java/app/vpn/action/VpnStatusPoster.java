/*
 * Moves a status string onto the UI thread by wrapping it in a VpnStatusUpdater and passing that
 * to the activity's runOnUiThread, so it can be started from any thread.
 */
package app.vpn.action;

import com.zenvizo.xtreamproiptv.vpn.activties.ConnectVpnActivity;

/**
 * Posts a vpn status update to the UI thread
 *
 */
public final class VpnStatusPoster implements Runnable {
    public final ConnectVpnActivity activity;
    public final String status;
    @Override
    public final void run() {
        ConnectVpnActivity connectVpnActivity = this.activity;
        String str = this.status;
        connectVpnActivity.runOnUiThread(new VpnStatusUpdater(str,connectVpnActivity));
    }

    public VpnStatusPoster(ConnectVpnActivity connectVpnActivity,String str){
        this.activity = connectVpnActivity;
        this.status = str;
    }
}
