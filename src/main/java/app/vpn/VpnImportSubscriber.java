/*
 * Receives the single Boolean result of the import task and turns it into calls on the owning
 * VelbevelVPN. On subscribe it checks for a connected active network and reports "FAILED" if there
 * is none, but it does not stop the import. A true result signals onConnectChanged(true) and then
 * calls toggleConnection to launch the imported profile. A false result or an error reports
 * "FAILED".
 */
package app.vpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import xyz.velbevel.openvpn.VelbevelVPN;

public class VpnImportSubscriber implements io.reactivex.Observer<Object> {
    public final ProfileImporter importer;

    public VpnImportSubscriber(ProfileImporter importer) {
        this.importer = importer;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        ProfileImporter instance = importer;
        Context context = instance.context;
        // The check is skipped when the importer has no context or no listener, since the lookup
        // needs the context and the report needs the listener.
        if (context != null && instance.listener != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService("connectivity");
            boolean hasActiveNetwork = false;

            if (cm != null) {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                // A network counts only if it is both available and connected. A missing
                // ConnectivityManager leaves this false, so "FAILED" is reported.
                hasActiveNetwork = netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
            }
            if (!hasActiveNetwork) {
                VpnCallback callback = ((VelbevelVPN.VpnImportListener) instance.listener).owner.callback;
                if (callback != null) {
                    callback.onStatus("FAILED");
                }
            }
        }
    }

    @Override
    public void onNext(Object value) {
        if ((Boolean) value) {
            VelbevelVPN.VpnImportListener importListener = (VelbevelVPN.VpnImportListener) importer.listener;
            VpnCallback callback = importListener.owner.callback;
            if (callback != null) {
                callback.onConnectChanged(true);
            }
            importListener.owner.toggleConnection();
        } else {
            VpnCallback callback = ((VelbevelVPN.VpnImportListener) importer.listener).owner.callback;
            if (callback != null) {
                callback.onStatus("FAILED");
            }
        }
    }

    @Override
    public void onError(Throwable th) {
        if (importer.listener != null) {
            VpnCallback callback = ((VelbevelVPN.VpnImportListener) importer.listener).owner.callback;
            if (callback != null) {
                callback.onStatus("FAILED");
            }
        }
    }

    @Override
    public void onComplete() {
    }

}
