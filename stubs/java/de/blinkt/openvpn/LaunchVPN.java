// Stand-in for ics-openvpn (de.blinkt.openvpn), which is not served: the shortcut activity that
// starts a profile. It finds the profile by UUID (or name) and hands it to OpenVPNService; no
// system VPN consent is asked for, as no tunnel is built.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";
    public static final String EXTRA_NAME = "de.blinkt.openvpn.shortcutProfileName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        VpnProfile profile = null;
        if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction())) {
            profile = ProfileManager.get(this, intent.getStringExtra(EXTRA_KEY));
            if (profile == null && intent.getStringExtra(EXTRA_NAME) != null) {
                profile = ProfileManager.getInstance(this).getProfileByName(intent.getStringExtra(EXTRA_NAME));
            }
        }
        if (profile == null) {
            VpnStatus.updateStateString("NOPROCESS", "Profile not found", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        } else {
            Intent start = new Intent(this, OpenVPNService.class);
            start.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, profile.getUUIDString());
            startService(start);
        }
        finish();
    }
}
