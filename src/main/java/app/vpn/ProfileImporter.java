package app.vpn;

import android.content.Context;

import j.a.a.e_2;
import j.a.a.g.d_2;
import j.a.a.g.q_2;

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

    public final void importFile() throws d_2.a, IOException {
        InputStream is = new FileInputStream(model.path);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        d_2 parser = new d_2();
        parser.i(bufferedReader);
        e_2 profile = parser.c();
        q_2 profileManager = q_2.f(context);
        profile.b = model.name;
        profile.b0 = model.profileOption;
        profile.w = model.username;
        profile.L = profile.v = model.password;
        profileManager.a(profile);
        profileManager.i(context, profile);
        profileManager.k(context);
    }

    public final void importUrl() throws d_2.a, IOException {
        URL url = new URL(model.path);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(10000);

        InputStream is = urlConnection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        d_2 parser = new d_2();
        parser.i(bufferedReader);
        e_2 profile = parser.c();
        q_2 profileManager = q_2.f(context);
        profile.b0 = model.profileOption;
        profile.b = model.path;
        profile.w = model.username;
        profile.L = profile.v = model.password;
        profileManager.a(profile);
        profileManager.i(context, profile);
        profileManager.k(context);
    }

    public interface ImportListener {

    }
}
