/*
 * Handles the disconnect control by asking the activity's VPN wrapper to disconnect, if one
 * exists, and then stopping the pulsing ripple animation on the connect screen.
 */
package app.vpn.action;

import android.view.View;

import com.velbevel.plumeottpro.R;
import com.skyfishjy.library.RippleBackground;
import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity;

import xyz.velbevel.openvpn.VelbevelVPN;

public final class VpnDisconnectClickListener implements View.OnClickListener {
    private final VPNConnectActivity activity;

    public VpnDisconnectClickListener(VPNConnectActivity vpnConnectActivity) {
        this.activity = vpnConnectActivity;
    }

    @Override
    public final void onClick(View view) {
        VPNConnectActivity activity = this.activity;
        VelbevelVPN vpn = activity.getVelbevelVpn();
        if (vpn != null) {
            vpn.disconnect();
        }
        // This listener resets only the animation. It leaves the connected flag and the button
        // label unchanged.
        RippleBackground background = (RippleBackground) activity.findViewById(R.id.pulsator);
        if (background != null) {
            background.stopRippleAnimation();
        }
    }
}
