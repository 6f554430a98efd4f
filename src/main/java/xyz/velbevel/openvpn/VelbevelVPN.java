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

import j.a.a.e_2;
import j.a.a.g.b_2;
import j.a.a.g.q_2;
import j.a.a.g.r_2;

import app.vpn.ProfileImporter;
import app.vpn.VpnCallback;
import app.vpn.VpnConnectTask;
import app.vpn.VpnImportSubscriber;
import app.vpn.VpnStateListener;
import app.vpn.VpnStatusRunnable;

import java.util.HashMap;

public class VelbevelVPN implements r_2.a, r_2.c {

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
            OpenVPNService.b_2 binder = (OpenVPNService.b_2) service;
            serviceInstance = binder.this$0;

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceInstance = null;
        }
    };

    public void unbind() {
        try {
            if (activity != null && serviceConnection != null) {
                activity.unbindService(serviceConnection);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void bind() {
        try {
            r_2.b(this);
            r_2.a(this);

            Intent intent = new Intent(activity, OpenVPNService.class);
            intent.setAction(ACTION);
            activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void v(String state, String logmessage, int localizedResId,
                  ConnectionStatus level, Intent intent) {
        if (callback != null) {
            callback.onStatus(state);
        }
        activity.runOnUiThread(new VpnStatusRunnable(this, state));
    }

    @Override
    public void q(long inBytes, long outBytes, long diffInBytes, long diffOutBytes) {

    }

    @Override
    public void i1(String profileName) {
    }

    @Override
    public void x(String date) {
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

    public final void launchProfile(e_2 profile) {
        Intent intent = new Intent(activity, LaunchVPN.class);
        intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile.k0.toString());
        intent.putExtra("de.blinkt.openvpn.shortcutProfileName", model.path);
        intent.setAction(Intent.ACTION_MAIN);
        activity.startActivity(intent);
    }

    public void disconnect() {
        b_2.a = false;
        if (callback != null) {
            callback.onStatus("DISCONNECTED");
        }

        q_2 profileManagerInstance = q_2.a;
        SharedPreferences.Editor editor = AppUtilsKt.getAppPreferences(appContext).edit();
        editor.putString("lastConnectedProfile", null);
        editor.apply();
        if (serviceInstance != null) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                serviceInstance.m(false);
                r_2.t(this);
                r_2.s(this);
            } catch (RemoteException e) {
                r_2.k(e);
            }
        }
        notifyState(false);
    }

    public void prepareAndConnect() {
        if (b_2.a)
            return;

        // clear cache
        AppUtilsKt.deleteFiles(appContext.getCacheDir());

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AppUtilsKt.deleteFiles(appContext.getExternalCacheDir());
        }

        // clear vpn config
        HashMap<String, e_2> profiles = q_2.c;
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

        profileImporter = new ProfileImporter(appContext, new VpnImportListener(this), model);
        new k.a.h.e.a.b_2<>(new VpnConnectTask(profileImporter)).d(k.a.i.a.a_4)
                .a(k.a.e.a.a.a()).b(new VpnImportSubscriber(profileImporter));
    }

    public void toggleConnection() {
        if (!b_2.a) {
            boolean newState;
            try {
                q_2 profileManager = q_2.f(appContext);

                e_2 profile;
                if (model != null) {
                    profile = profileManager.g(model.path);
                } else {
                    profile = profileManager.g(Build.MODEL);
                }

                launchProfile(profile);
            } catch (Exception ex) {
                b_2.a = false;
                if (callback != null) {
                    callback.onStatus("FAILED");
                }
            }
            newState = true;
            b_2.a = newState;
        } else {
            disconnect();
            b_2.a = false;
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

    public static class VpnImportListener implements ProfileImporter.ImportListener {
        public final VelbevelVPN owner;

        VpnImportListener(VelbevelVPN owner) {
            this.owner = owner;
        }
    }
}
