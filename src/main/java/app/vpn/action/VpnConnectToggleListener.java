/*
 * Click handler for the connect button. The branch depends on the activity's connected flag. When
 * connected, it shows the connecting string, starts the pulsator ripple and calls toggleConnection
 * on vpnManager. Otherwise it starts the ripple, shows the loading string and calls startVpn.
 * VpnStatusUpdater stops the ripple again once a matching status arrives.
 */
package app.vpn.action;

import android.view.View;

import com.velbevel.plumeottpro.R;
import com.skyfishjy.library.RippleBackground;
import com.zenvizo.xtreamproiptv.vpn.activties.ConnectVpnActivity;

import xyz.velbevel.openvpn.VelbevelVPN;

/**
 * Handles clicks on the vpn connect button
 *
 */
public final class VpnConnectToggleListener implements View.OnClickListener {
    public final ConnectVpnActivity activity;
    @Override
    public final void onClick(View view) {
        ConnectVpnActivity connectVpnActivity = this.activity;
        if (connectVpnActivity.connected) {
            connectVpnActivity.updateStatusText(connectVpnActivity.getString(R.string.connecting));
            RippleBackground rippleBackground = (RippleBackground) connectVpnActivity.findViewById(R.id.pulsator);
            if (rippleBackground != null) {
                rippleBackground.startRippleAnimation();
            }
            // When vpnManager is null, only the text and the ripple change in this branch.
            VelbevelVPN velbevelVPN = connectVpnActivity.vpnManager;
            if (velbevelVPN != null) {
                velbevelVPN.toggleConnection();
            }
        } else {
            RippleBackground rippleBackground2 = (RippleBackground) connectVpnActivity.findViewById(R.id.pulsator);
            if (rippleBackground2 != null) {
                rippleBackground2.startRippleAnimation();
            }
            connectVpnActivity.updateStatusText(connectVpnActivity.getString(R.string.loading));
            connectVpnActivity.startVpn();
        }
    }

    public VpnConnectToggleListener(ConnectVpnActivity connectVpnActivity){
        this.activity = connectVpnActivity;
    }
}
