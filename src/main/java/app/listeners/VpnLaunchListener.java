package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.nigolActivity;
import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler that opens VPNConnectActivity. nigolActivity is not finished, so Back returns to
 * it.
 */
public final class VpnLaunchListener implements View.OnClickListener
{
    public final nigolActivity activity;

    @Override
    public final void onClick(View view) {
        Activity nigolactivity = this.activity;
        int i = nigolActivity.DEFAULT_STATE;
        Intrinsics.checkNotNullParameter(nigolactivity, "this$0");
        nigolactivity.startActivity(new Intent(nigolactivity, VPNConnectActivity.class));
    }

    public VpnLaunchListener(nigolActivity nigolactivity) {
        this.activity = nigolactivity;
    }
}
