// Stand-in for ics-openvpn (de.blinkt.openvpn), which is not served: the VPN service. No tunnel is
// built; "connecting" walks the states an engine reports through VpnStatus and ends CONNECTED when
// the profile's credentials are there (user name and password for auth-user-pass, the passphrase
// for an encrypted key), AUTH_FAILED otherwise.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import de.blinkt.openvpn.VpnProfile;

/**
 * Unlike ics-openvpn, whose OpenVPNService is a VpnService that runs the OpenVPN process and
 * builds the tunnel, this stub is a plain Service. It only posts a fixed sequence of states to the
 * main looper. It ends in CONNECTED or AUTH_FAILED depending only on whether the profile's
 * credential fields are filled in.
 */
public class OpenVPNService extends Service {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    public static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VpnProfile profile;

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra(EXTRA_PROFILE_UUID) != null) {
            startProfile(ProfileManager.get(this, intent.getStringExtra(EXTRA_PROFILE_UUID)));
        }
        return START_NOT_STICKY;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    void startProfile(VpnProfile p) {
        handler.removeCallbacksAndMessages(null);
        profile = p;
        if (p == null) {
            VpnStatus.updateStateString("NOPROCESS", "No profile", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            return;
        }
        final boolean credentialsOk = !(p.isUserPWAuth() && (empty(p.mUsername) || empty(p.mPassword)))
                && !(p.requireKeyPassword() && empty(p.mKeyPassword));
        Connection c = p.mConnections.length > 0 ? p.mConnections[0] : new Connection();
        final String remote = c.mServerName + ":" + c.mServerPort + (c.mUseUdp ? " (UDP)" : " (TCP)");
        VpnStatus.updateStateString("VPN_GENERATE_CONFIG", "", 0, ConnectionStatus.LEVEL_START);
        step("WAIT", "Connecting to " + remote, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        step("AUTH", "", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        if (!credentialsOk) {
            step("AUTH_FAILED", "Authentication failed", ConnectionStatus.LEVEL_AUTH_FAILED);
            return;
        }
        step("GET_CONFIG", "", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        step("ASSIGN_IP", "", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        step("CONNECTED", "Connected to " + remote, ConnectionStatus.LEVEL_CONNECTED);
        final String uuid = p.getUUIDString();
        handler.post(new Runnable() {
            @Override
            public void run() {
                VpnStatus.setConnectedVPN(uuid);
            }
        });
    }

    private void step(final String state, final String message, final ConnectionStatus level) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (message.length() > 0) {
                    VpnStatus.logInfo(message);
                }
                VpnStatus.updateStateString(state, message, 0, level);
            }
        });
    }

    /** Ends the connection; reports NOPROCESS. */
    public boolean stopVPN(boolean replaceConnection) throws RemoteException {
        handler.removeCallbacksAndMessages(null);
        boolean wasRunning = profile != null;
        profile = null;
        App.isStart = false;
        VpnStatus.updateStateString("NOPROCESS", "Not running", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        return wasRunning;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
