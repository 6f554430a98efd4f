/*
 * Each click on the welcome screen opens VPNConnectActivity with an explicit intent built from the
 * held activity; the welcome activity is not finished, so it stays on the back stack.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.WelcomeActivity;
import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity;

public final class VpnClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activityVal = this.activity;
        activityVal.startActivity(new Intent(activityVal, VPNConnectActivity.class));
    }

    public VpnClickListener(final WelcomeActivity activity) {
        this.activity = activity;
    }

}
