/*
 * Handles a click in the toggle's on state by telling the login activity to save its profile with
 * true. The off-state listener passes false instead.
 */
package app.vpn.action;

import android.view.View;

import com.zenvizo.xtreamproiptv.vpn.activties.VpnLoginActivity;

/**
 * Toggle button on select state click
 * */


public final class VpnLoginToggleOnClickListener implements View.OnClickListener {
    private final VpnLoginActivity activity;

    public VpnLoginToggleOnClickListener(VpnLoginActivity vpnLoginActivity) {
        this.activity = vpnLoginActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveProfile(true);
    }
}
