/*
 * Handles a click in the toggle's off state by telling the login activity to save its profile with
 * false. The on-state listener passes true instead.
 */
package app.vpn.action;

import android.view.View;

import com.zenvizo.xtreamproiptv.vpn.activties.VpnLoginActivity;

/**
 * Toggle button off select state click
 * */

public final class VpnLoginToggleOffClickListener implements View.OnClickListener {
    private final VpnLoginActivity activity;

    public VpnLoginToggleOffClickListener(VpnLoginActivity vpnLoginActivity) {
        this.activity = vpnLoginActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveProfile(false);
    }
}
