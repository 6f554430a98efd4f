/*
 * Applies one VPN status string to the connect screen and touches views, so it must run on the
 * main thread. A non-empty status is always shown in the status label. CONNECTED marks the
 * activity connected and changes the button to disconnect. Credential prompts and failure or stop
 * states mark it disconnected, clear App.isStart, change the button to connect and stop the
 * ripple. Credential prompts also disconnect the VPN, and any unknown status changes only the
 * label.
 */
package app.vpn.action;

import android.widget.Button;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.skyfishjy.library.RippleBackground;
import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity;

import de.blinkt.openvpn.core.App;
import xyz.velbevel.openvpn.VelbevelVPN;

/**
 * Updates the screen for a VPN status
 * */


public final class VpnStatusRunnable implements Runnable {
    private final String status;
    private final VPNConnectActivity activity;

    public VpnStatusRunnable(String str, VPNConnectActivity vpnConnectActivity) {
        this.status = str;
        this.activity = vpnConnectActivity;
    }

    @Override
    public final void run() {
        String status = this.status;
        VPNConnectActivity activity = this.activity;
        // For example, CONNECTED is shown as the localised status word, " : " and then CONNECTED.
        // An empty string skips the label and then reaches the default branch, which returns.
        if (status != null && status.length() != 0) {
            TextView tvStatus = (TextView) activity.findViewById(R.id.tvStatus);
            if (tvStatus != null) {
                tvStatus.setText(activity.getString(R.string.status) + " : " + status);
            }
        }
        // Null has to return before the switch, because switching on a null String throws a
        // NullPointerException.
        if (status == null) {
            return;
        }

        boolean stopVpn;
        switch (status) {
            case "CONNECTED": {
                activity.setConnected(true);
                RippleBackground background = (RippleBackground) activity.findViewById(R.id.pulsator);
                if (background != null) {
                    background.stopRippleAnimation();
                }
                Button button = (Button) activity.findViewById(R.id.btn_positive);
                if (button != null) {
                    button.setText(activity.getString(R.string.disconnect));
                }
                // This early return skips the shared disconnected handling below.
                return;
            }
            case "USER_VPN_PASSWORD":
            case "Need Username and Password":
                // These prompt statuses also trigger an explicit disconnect after the screen is
                // reset.
                stopVpn = true;
                break;
            case "Not running":
            case "AUTH_FAILED":
            case "Exiting":
            case "NOPROCESS":
            case "FAILED":
                // These end states reset the screen and the start flag but do not call disconnect.
                stopVpn = false;
                break;
            default:
                return;
        }

        activity.setConnected(false);
        // Clears the shared start flag in App, so other code that reads it sees the VPN as not
        // started.
        App.isStart = false;
        Button button = (Button) activity.findViewById(R.id.btn_positive);
        if (button != null) {
            button.setText(activity.getString(R.string.connect));
        }
        RippleBackground background = (RippleBackground) activity.findViewById(R.id.pulsator);
        if (background != null) {
            background.stopRippleAnimation();
        }
        // Credentials are required: stop the VPN
        if (stopVpn) {
            // The wrapper may be null, and in that case the reset above still happens but no
            // disconnect is sent.
            VelbevelVPN vpn = activity.getVelbevelVpn();
            if (vpn != null) {
                vpn.disconnect();
            }
        }
    }
}
