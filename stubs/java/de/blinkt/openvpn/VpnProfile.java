// Stand-in for ics-openvpn (de.blinkt.openvpn), which is not served: a parsed OpenVPN profile with
// the fields the app and the stand-in engine use.
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.Connection;

import java.util.UUID;

public class VpnProfile {
    public static final String INLINE_TAG = "[[INLINE]]";
    public static final int TYPE_CERTIFICATES = 0;
    public static final int TYPE_USERPASS = 3;
    public static final int TYPE_USERPASS_CERTIFICATES = 5;

    public String mName;
    public String mUsername;
    public String mPassword;
    /** Passphrase of an encrypted private key. */
    public String mKeyPassword;
    /** Who created the profile (opaque to the engine). */
    public String mProfileCreator;
    public int mAuthenticationType = TYPE_CERTIFICATES;
    public String mCaFilename;
    public String mClientCertFilename;
    public String mClientKeyFilename;
    public String mTLSAuthFilename;
    public Connection[] mConnections = new Connection[0];
    private final UUID mUuid;

    public VpnProfile(String name) {
        mName = name;
        mUuid = UUID.randomUUID();
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }

    public String getName() {
        return mName;
    }

    /** True when the profile asks for a user name and password (auth-user-pass). */
    public boolean isUserPWAuth() {
        return mAuthenticationType == TYPE_USERPASS || mAuthenticationType == TYPE_USERPASS_CERTIFICATES;
    }

    /** True when the inline private key is encrypted and needs a passphrase. */
    public boolean requireKeyPassword() {
        return mClientKeyFilename != null && mClientKeyFilename.contains("ENCRYPTED");
    }
}
