/*
 * Wraps the OpenVPN service for one activity. It binds to OpenVPNService, listens to VpnStatus
 * state and log updates, and forwards them to a VpnCallback and a VpnStateListener.
 * prepareAndConnect clears stored state and imports the model's config on an io thread. The result
 * is handled on the main thread and calls toggleConnection, which looks the profile up by name and
 * starts LaunchVPN. The static App.isStart flag acts as the shared connected state. It blocks a
 * second prepareAndConnect, makes toggleConnection disconnect instead, and is set by the
 * "CONNECTED" status.
 */
package xyz.velbevel.openvpn;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import app.ui.dialog.AppUtilsKt;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.App;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import app.vpn.ProfileImporter;
import app.vpn.VpnCallback;
import app.vpn.VpnConnectTask;
import app.vpn.VpnImportSubscriber;
import app.vpn.VpnStateListener;
import app.vpn.VpnStatusRunnable;

import java.util.HashMap;

public class VelbevelVPN implements VpnStatus.ByteCountListener, VpnStatus.StateListener {

    /**
     * The field is static, so all instances share the bound service. It is set when the binding
     * connects and cleared when it disconnects, and disconnect stops the VPN only while it is
     * non-null.
     */
    public static OpenVPNService serviceInstance;
    private static final String ACTION = "de.blinkt.openvpn.START_SERVICE";

    public VpnStateListener stateListener;
    public VpnCallback callback;
    public Activity activity;
    public VPNModel model;

    public Context appContext;
    public ProfileImporter profileImporter;

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
            serviceInstance = binder.getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceInstance = null;
        }
    };

    /**
     * Removes both listeners before unbinding. Any exception, such as unbinding a connection that
     * was never bound, is printed and swallowed.
     */
    public void unbind() {
        try {
            VpnStatus.removeStateListener(this);
            VpnStatus.removeByteCountListener(this);
            if (activity != null && serviceConnection != null) {
                activity.unbindService(serviceConnection);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers this object for state and byte-count updates, then binds with BIND_AUTO_CREATE so
     * the service is created if needed. Any failure here is only printed.
     */
    public void bind() {
        try {
            VpnStatus.addByteCountListener(this);
            VpnStatus.addStateListener(this);

            Intent intent = new Intent(activity, OpenVPNService.class);
            intent.setAction(ACTION);
            activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The raw state goes to the callback on the calling thread. VpnStatusRunnable, which may show
     * a toast, is posted to the activity's UI thread.
     */
    @Override
    public void updateState(String state, String logmessage, int localizedResId,
                  ConnectionStatus level, Intent intent) {
        if (callback != null) {
            callback.onStatus(state);
        }
        activity.runOnUiThread(new VpnStatusRunnable(this, state));
    }

    @Override
    public void updateByteCount(long inBytes, long outBytes, long diffInBytes, long diffOutBytes) {

    }

    @Override
    public void setConnectedVPN(String profileName) {
    }

    @Override
    public void newLogMessage(String date) {
        if (callback != null) {
            callback.onStatus(date);
        }
    }

    public final void notifyState(boolean connected) {
        if (callback != null) {
            callback.onStateChanged(connected);
        }
        if (stateListener != null) {
            stateListener.onConnectionChanged(connected);
        }
    }

    /**
     * The name extra is the model's path, which matches the profile name set by ProfileImporter,
     * or Build.MODEL when there is no model.
     */
    public final void launchProfile(VpnProfile profile) {
        Intent intent = new Intent(activity, LaunchVPN.class);
        intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile.getUUID().toString());
        intent.putExtra("de.blinkt.openvpn.shortcutProfileName", model != null ? model.path : Build.MODEL);
        intent.setAction(Intent.ACTION_MAIN);
        activity.startActivity(intent);
    }

    /**
     * Clears the start flag and the remembered last profile before stopping the service, so a
     * later toggleConnection takes the connect branch. Listeners are notified with false even when
     * no service is bound.
     */
    public void disconnect() {
        App.isStart = false;
        if (callback != null) {
            callback.onStatus("DISCONNECTED");
        }

        ProfileManager profileManagerInstance = ProfileManager.getInstance(appContext);
        SharedPreferences.Editor editor = AppUtilsKt.getAppPreferences(appContext).edit();
        editor.putString("lastConnectedProfile", null);
        editor.apply();
        if (serviceInstance != null) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                serviceInstance.stopVPN(false);
                VpnStatus.removeStateListener(this);
                VpnStatus.removeByteCountListener(this);
            } catch (RemoteException e) {
                VpnStatus.logException(e);
            }
        }
        notifyState(false);
    }

    /**
     * Does nothing while App.isStart is set. Otherwise it wipes the cache, the in-memory profile
     * map and all app preferences before the new import adds its profile.
     */
    public void prepareAndConnect() {
        if (App.isStart)
            return;

        // clear cache
        AppUtilsKt.deleteFiles(appContext.getCacheDir());

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AppUtilsKt.deleteFiles(appContext.getExternalCacheDir());
        }

        // clear vpn config
        HashMap<String, VpnProfile> profiles = ProfileManager.profiles;
        if (profiles != null) {
            profiles.clear();
        }

        AppUtilsKt.getAppPreferences(appContext).edit().clear().apply();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AppUtilsKt.deleteFiles(appContext.getExternalCacheDir());
        }

        if (callback != null) {
            callback.onConnectChanged(false);
        }

        // Creates a new importer on each call, with a listener that points back here. The task and
        // the subscriber cast that listener to reach callback and toggleConnection.
        profileImporter = new ProfileImporter(appContext, new VpnImportListener(this), model);
        io.reactivex.Observable.fromCallable(new VpnConnectTask(profileImporter)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new VpnImportSubscriber(profileImporter));
    }

    /**
     * When the VPN is not started, this looks up the profile by the model's path, or by
     * Build.MODEL when there is no model, launches it and marks the VPN started. Any exception,
     * including the one thrown for a missing profile when launchProfile reads its UUID, clears the
     * flag and reports "FAILED". When the VPN is started, it disconnects instead.
     */
    public void toggleConnection() {
        if (!App.isStart) {
            boolean newState;
            try {
                ProfileManager profileManager = ProfileManager.getInstance(appContext);

                VpnProfile profile;
                if (model != null) {
                    profile = profileManager.getProfileByName(model.path);
                } else {
                    profile = profileManager.getProfileByName(Build.MODEL);
                }

                launchProfile(profile);
            } catch (Exception ex) {
                App.isStart = false;
                if (callback != null) {
                    callback.onStatus("FAILED");
                }
                return;
            }
            newState = true;
            App.isStart = newState;
        } else {
            disconnect();
            App.isStart = false;
            if (callback != null) {
                callback.onStatus("DISCONNECTED");
            }
        }

    }

    public VelbevelVPN(Activity activity, Context appContext, VPNModel model) {

        this.activity = activity;
        this.appContext = appContext;
        this.model = model;
    }

    /**
     * Holds only the owning VelbevelVPN, so the import classes can reach its callback and
     * toggleConnection.
     */
    public static class VpnImportListener implements ProfileImporter.ImportListener {
        public final VelbevelVPN owner;

        VpnImportListener(VelbevelVPN owner) {
            this.owner = owner;
        }
    }
}
