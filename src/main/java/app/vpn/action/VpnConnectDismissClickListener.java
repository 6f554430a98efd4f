/*
 * Handles the connect screen's close or dismiss control by passing it to the activity's back
 * handling, so it acts the same as pressing Back.
 */
package app.vpn.action;

import android.view.View;

import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity;

/**
 * when close or dismiss button clicked
 * */

public final class VpnConnectDismissClickListener implements View.OnClickListener {
    private final VPNConnectActivity activity;

    public VpnConnectDismissClickListener(VPNConnectActivity vpnConnectActivity) {
        this.activity = vpnConnectActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
