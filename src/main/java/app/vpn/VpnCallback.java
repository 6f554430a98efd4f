/*
 * Receives connection state, status text and connect-flag changes from the VPN wrapper.
 */
package app.vpn;

public interface VpnCallback {
    void onStateChanged(boolean connected);

    void onStatus(String message);

    void onConnectChanged(boolean isConnected);
}
