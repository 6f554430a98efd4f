/*
 * Runs a profile import as a Callable so it can be executed off the main thread. It imports from
 * the URL when the model's certificateType equals "url", ignoring case, and from the file
 * otherwise. It returns true after a successful import. Every failure reports "FAILED" through the
 * owner's callback, if one is set, and returns false.
 */
package app.vpn;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.Callable;

import xyz.velbevel.openvpn.VelbevelVPN;

public final class VpnConnectTask extends Object implements Callable<Boolean> {
    public final ProfileImporter importer;

    public VpnConnectTask(ProfileImporter importer) {
        this.importer = importer;
    }

    @Override
    public final Boolean call() {
        ProfileImporter instance = importer;
        try {
            if ("url".equalsIgnoreCase(instance.model.certificateType)) {
                instance.importUrl();
            } else {
                instance.importFile();
            }
            return true;
        } catch (de.blinkt.openvpn.core.ConfigParser.ConfigParseError e) {
            // The listener must be a VelbevelVPN.VpnImportListener, and the cast reaches the
            // callback of the owning VelbevelVPN.
            VpnCallback callback = ((VelbevelVPN.VpnImportListener) instance.listener).owner.callback;
            if (callback != null) {
                callback.onStatus("FAILED");
            }
        } catch (MalformedURLException e) {
            VpnCallback callback = ((VelbevelVPN.VpnImportListener) instance.listener).owner.callback;
            if (callback != null) {
                callback.onStatus("FAILED");
            }
        } catch (IOException e) {
            VpnCallback callback = ((VelbevelVPN.VpnImportListener) instance.listener).owner.callback;
            if (callback != null) {
                callback.onStatus("FAILED");
            }
        } catch (Exception e) {
            // Only this catch-all branch prints the stack trace; the specific branches above only
            // report the status.
            e.printStackTrace();
            VpnCallback callback = ((VelbevelVPN.VpnImportListener) instance.listener).owner.callback;
            if (callback != null) {
                callback.onStatus("FAILED");
            }
        }

        return false;
    }
}
