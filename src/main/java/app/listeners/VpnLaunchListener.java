/*
 * Click handler on the login screen that starts the VPN connection screen with an explicit intent.
 * The clicked view plays no part.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.LoginActivity;
import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler that opens VPNConnectActivity. LoginActivity is not finished, so Back returns to
 * it.
 */
public final class VpnLaunchListener implements View.OnClickListener
{
    public final LoginActivity activity;

    @Override
    public final void onClick(View view) {
        Activity loginActivity = this.activity;
        int i = LoginActivity.DEFAULT_STATE;
        // Throws immediately if the activity reference is null, so startActivity is never called
        // on a null activity.
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.startActivity(new Intent(loginActivity, VPNConnectActivity.class));
    }

    public VpnLaunchListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
