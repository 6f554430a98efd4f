/*
 * Reads an OpenVPN configuration from a local file or from an HTTP(S) URL given by the model's
 * path, parses it with ConfigParser and converts it into a VpnProfile. The model's path becomes
 * the profile name. Its creator option and username are copied onto the profile, and its password
 * is used for both the key and the login password. The profile is then added to the shared
 * ProfileManager and saved, and the profile list is saved as well. The import itself does not use
 * the listener; VpnConnectTask and VpnImportSubscriber cast it to reach the owning VelbevelVPN.
 */
package app.vpn;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import xyz.velbevel.openvpn.VPNModel;

public class ProfileImporter {
    public ImportListener listener;
    public Context context;
    public VPNModel model;

    public ProfileImporter(Context context, ImportListener listener, VPNModel model) {
        this.context = context;
        this.listener = listener;
        this.model = model;
    }

    /**
     * Throws if the file cannot be opened or read, or if its text is not a valid config, and in
     * those cases nothing is added to ProfileManager. The reader is closed in the finally block
     * even when parsing fails.
     */
    public final void importFile() throws ConfigParser.ConfigParseError, IOException {
        InputStream is = new FileInputStream(model.path);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        ConfigParser parser = new ConfigParser();
        try {
            parser.parseConfig(bufferedReader);
        } finally {
            bufferedReader.close();
        }
        VpnProfile profile = parser.convertProfile();
        ProfileManager profileManager = ProfileManager.getInstance(context);
        profile.mName = model.path;
        profile.mProfileCreator = model.profileOption;
        profile.mUsername = model.username;
        profile.mKeyPassword = profile.mPassword = model.password;
        profileManager.addProfile(profile);
        profileManager.saveProfile(context, profile);
        profileManager.saveProfileList(context);
    }

    public final void importUrl() throws ConfigParser.ConfigParseError, IOException {
        URL url = new URL(model.path);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // The connect and read timeouts of 10000 ms each limit how long the download can block the
        // calling thread.
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(10000);

        ConfigParser parser = new ConfigParser();
        try {
            InputStream is = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            try {
                parser.parseConfig(bufferedReader);
            } finally {
                bufferedReader.close();
            }
        } finally {
            // disconnect runs after the reader is closed, whether or not parsing succeeded.
            urlConnection.disconnect();
        }
        VpnProfile profile = parser.convertProfile();
        ProfileManager profileManager = ProfileManager.getInstance(context);
        profile.mProfileCreator = model.profileOption;
        profile.mName = model.path;
        profile.mUsername = model.username;
        profile.mKeyPassword = profile.mPassword = model.password;
        profileManager.addProfile(profile);
        profileManager.saveProfile(context, profile);
        profileManager.saveProfileList(context);
    }

    public interface ImportListener {

    }
}
