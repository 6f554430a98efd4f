/*
 * Applies one VPN state string to ConnectVpnActivity's UI and must run on the UI thread, which
 * VpnStatusPoster arranges. Non-empty text is first written to tvStatus after the status label.
 * The switch then maps the known states to the status icon, the hint text and the pulsator ripple.
 * Unknown states change only tvStatus.
 */
package app.vpn.action;

import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.skyfishjy.library.RippleBackground;
import com.zenvizo.xtreamproiptv.vpn.activties.ConnectVpnActivity;

/**
 * Shows a vpn status on the status text, icon and ripple animation
 *
 */
public final class VpnStatusUpdater implements Runnable {
    public final String status;
    public final ConnectVpnActivity activity;
    @Override
    public final void run() {
        String string = this.status;
        ConnectVpnActivity connectVpnActivity = this.activity;
        // A null status skips both this step and the switch. An empty string skips this step but
        // reaches the switch and falls to default.
        if(!((string == null || string.length() == 0))){
            TextView textView = (TextView) connectVpnActivity.findViewById(R.id.tvStatus);
            if (textView != null) {
                textView.setText(connectVpnActivity.getString(R.string.status) + " : " + string);
            }
        }
        String string2 = this.status;
        if (string2 != null) {
            switch (string2) {
                // Icon value 2 is used only for CONNECTED, and every other handled state uses 1.
                case "CONNECTED": {
                    RippleBackground rippleBackground4 = (RippleBackground) connectVpnActivity.findViewById(R.id.pulsator);
                    if (rippleBackground4 != null) {
                        rippleBackground4.stopRippleAnimation();
                    }
                    connectVpnActivity.updateStatusIcon(2);
                    connectVpnActivity.updateStatusText(connectVpnActivity.getString(R.string.touch_disconnect_Reconnected));
                    return;
                }
                case "Not running": {
                    RippleBackground rippleBackground3 = (RippleBackground) connectVpnActivity.findViewById(R.id.pulsator);
                    if (rippleBackground3 != null) {
                        rippleBackground3.stopRippleAnimation();
                    }
                    connectVpnActivity.updateStatusIcon(1);
                    return;
                }
                // AUTH_FAILED sets the icon and stops the ripple but leaves the hint text as it
                // was.
                case "AUTH_FAILED": {
                    connectVpnActivity.updateStatusIcon(1);
                    RippleBackground rippleBackground2 = (RippleBackground) connectVpnActivity.findViewById(R.id.pulsator);
                    if (rippleBackground2 != null) {
                        rippleBackground2.stopRippleAnimation();
                        return;
                    }
                    return;
                }
                // Exiting and NOPROCESS break to the shared code below, which restores the
                // touch_connect hint. All other cases return directly.
                case "Exiting":
                    break;
                case "NOPROCESS":
                    break;
                case "FAILED": {
                    connectVpnActivity.updateStatusIcon(1);
                    connectVpnActivity.updateStatusText(connectVpnActivity.getString(R.string.failure));
                    RippleBackground rippleBackground5 = (RippleBackground) connectVpnActivity.findViewById(R.id.pulsator);
                    if (rippleBackground5 != null) {
                        rippleBackground5.stopRippleAnimation();
                        return;
                    }
                    return;
                }
                // Any other state keeps the ripple running and changes only the tvStatus line.
                default:
                    return;
            }
            // connectVpnActivity2 is the same activity as connectVpnActivity.
            ConnectVpnActivity connectVpnActivity2 = this.activity;
            connectVpnActivity2.updateStatusIcon(1);
            connectVpnActivity2.updateStatusText(connectVpnActivity.getString(R.string.touch_connect));
            RippleBackground rippleBackground6 = (RippleBackground) connectVpnActivity2.findViewById(R.id.pulsator);
            if (rippleBackground6 != null) {
                rippleBackground6.stopRippleAnimation();
            }
        }
    }

    public VpnStatusUpdater(String str,ConnectVpnActivity connectVpnActivity){
        this.status = str;
        this.activity = connectVpnActivity;
    }
}
