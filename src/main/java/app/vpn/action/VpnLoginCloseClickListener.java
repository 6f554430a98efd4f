/*
 * Closes the login screen by running the activity's back handling and then calling finish, so the
 * activity ends whatever its back handling does.
 */
package app.vpn.action;

import android.view.View;

import com.zenvizo.xtreamproiptv.vpn.activties.VpnLoginActivity;

public final class VpnLoginCloseClickListener implements View.OnClickListener {
    private final VpnLoginActivity activity;

    public VpnLoginCloseClickListener(VpnLoginActivity vpnLoginActivity) {
        this.activity = vpnLoginActivity;
    }

    @Override
    public final void onClick(View view) {
        VpnLoginActivity activity = this.activity;
        activity.onBackPressed();
        activity.finish();
    }
}
