/*
 * Reacts to a status string. "CONNECTED" sets App.isStart and notifies listeners with true.
 * "AUTH_FAILED" shows a short toast on the activity and notifies them with false. Any other status
 * does nothing.
 */
package app.vpn;

import android.util.Log;
import android.widget.Toast;

import xyz.velbevel.openvpn.VelbevelVPN;

public final class VpnStatusRunnable implements Runnable {
    public final VelbevelVPN vpn;
    public final String status;

    public VpnStatusRunnable(VelbevelVPN vpn, String status) {
        this.vpn = vpn;
        this.status = status;
    }

    @Override
    public final void run() {
        if (status.equals("CONNECTED")) {
            Log.e("status", "connected");
            de.blinkt.openvpn.core.App.isStart = true;
            vpn.notifyState(true);
        }
        if (status.equals("AUTH_FAILED")) {
            Toast.makeText(vpn.activity, "Wrong Username or Password!", Toast.LENGTH_SHORT).show();
            vpn.notifyState(false);
        }
    }
}
