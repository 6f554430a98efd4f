/*
 * Stores the model's login type, username, password, path and certificate type in the private
 * "vpn_sharedpref" preferences. apply writes them asynchronously and returns at once.
 */
package app.vpn;

import android.content.Context;
import android.content.SharedPreferences;

import xyz.velbevel.openvpn.VPNModel;

public class VpnPrefs {
    public static void saveModel(Context context, VPNModel model) {
        SharedPreferences.Editor editor = context.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit();
        editor.putInt("login_type", model.authType);
        editor.putString("username", model.username);
        editor.putString("password", model.password);
        editor.putString("path", model.path);
        editor.putString("certificateType", model.certificateType);
        editor.apply();
    }
}
