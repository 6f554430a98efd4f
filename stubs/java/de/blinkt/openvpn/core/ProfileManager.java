// Stand-in for ics-openvpn (de.blinkt.openvpn), which is not served: the profile store, an
// in-memory map by UUID with look-up by name; the list of UUIDs is written to the prefs "VPNList".
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import de.blinkt.openvpn.VpnProfile;

import java.util.HashMap;
import java.util.HashSet;

public class ProfileManager {
    private static final String PREFS_NAME = "VPNList";
    private static ProfileManager instance;
    /** Profiles by UUID string. */
    public static HashMap<String, VpnProfile> profiles = new HashMap<>();

    private ProfileManager() {
    }

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public void saveProfile(Context context, VpnProfile profile) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(profile.getUUIDString() + ".vp", profile.mName);
        editor.apply();
    }

    public void saveProfileList(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putStringSet("vpnlist", new HashSet<>(profiles.keySet()));
        editor.apply();
    }

    /** The profile with this name, or null. */
    public VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles.values()) {
            if (profile.getName() != null && profile.getName().equals(name)) {
                return profile;
            }
        }
        return null;
    }

    public static VpnProfile get(Context context, String uuid) {
        return uuid == null ? null : profiles.get(uuid);
    }
}
