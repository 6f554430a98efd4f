package app.vpn;

/**
 * Fired when the VPN connection state changes.
 */
public interface VpnStateListener {
    void onConnectionChanged(boolean connected);
}
