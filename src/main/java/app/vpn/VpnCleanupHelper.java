package app.vpn;

import de.blinkt.openvpn.core.VpnStatus;
import xyz.velbevel.openvpn.VelbevelVPN;

/** Lets a screen let go of its VelbevelVPN when it stops. */
public final class VpnCleanupHelper {
    private VpnCleanupHelper() {
    }

    /** Stops the engine's status updates to this instance. */
    public static void detach(VelbevelVPN vpn) {
        if (vpn == null) {
            return;
        }
        VpnStatus.removeStateListener(vpn);
        VpnStatus.removeByteCountListener(vpn);
    }

    /**
     * Lets go of the instance's service binding. Its callback and state listener stay: the screens
     * keep the instance and bind it again in onResume, and a dropped listener would never hear a
     * later state (the dashboard's VPN icon, the connect screen's status).
     */
    public static void destroy(VelbevelVPN vpn) {
        if (vpn == null) {
            return;
        }
        vpn.unbind();
    }
}
