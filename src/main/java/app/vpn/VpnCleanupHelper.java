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
     * Lets go of the instance's service binding and its status listeners. Its callback stays: the
     * screens keep the instance and bind it again in onResume, which adds the listeners back (the
     * dashboard's VPN icon, the connect screen's status).
     */
    public static void destroy(VelbevelVPN vpn) {
        if (vpn == null) {
            return;
        }
        vpn.unbind();
    }
}
