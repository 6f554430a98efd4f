/*
 * Handles the login screen's dismiss control by passing it to the activity's back handling, so it
 * behaves the same as pressing Back.
 */
package app.vpn.action;

import android.view.View;

import com.zenvizo.xtreamproiptv.vpn.activties.VpnLoginActivity;

/**
 * Dismiss button click: goes back
 * */

public final class VpnLoginDismissClickListener implements View.OnClickListener {
    private final VpnLoginActivity activity;

    public VpnLoginDismissClickListener(VpnLoginActivity vpnLoginActivity) {
        this.activity = vpnLoginActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
