/*
 * Stores the auto-connect switch state in the private vpn_sharedpref preferences under
 * auto_connect each time the switch changes.
 */
package app.vpn.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity;

/**
 * Saves the auto connect setting
 * */
public final class VpnAutoConnectListener implements CompoundButton.OnCheckedChangeListener {
    private final VPNConnectActivity activity;

    public VpnAutoConnectListener(VPNConnectActivity vpnConnectActivity) {
        this.activity = vpnConnectActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("auto_connect", isChecked);
        // apply commits in memory at once and writes to disk in the background, so the change
        // handler never waits on storage.
        editor.apply();
    }
}
