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

    /** Drops the instance's listeners and its service binding. */
    public static void destroy(VelbevelVPN vpn) {
        if (vpn == null) {
            return;
        }
        vpn.unbind();
        vpn.callback = null;
        vpn.stateListener = null;
    }
}
