/*
 * Validates the connect form and then starts or stops the VPN from the connect screen. If a
 * connection is already up, the click only disconnects. Otherwise it reads the trimmed URL,
 * username and password and rejects an empty or unrecognised profile path. It then puts a new
 * VPNModel in the activity's static vpnModel field and records the path and its source type in
 * vpn_sharedpref. Finally it branches on the checked auth radio button to check required fields,
 * fill in the credentials and auth type, and call connectVpn.
 */
package app.vpn.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity;

import app.callback.AppUtils;
import app.ui.dialog.LongToastTask;
import kotlin.text.StringsKt;
import app.vpn.VpnPrefs;
import xyz.velbevel.openvpn.VelbevelVPN;
import xyz.velbevel.openvpn.VPNModel;

/**
 * when click on connect button to validate the fields
 * */

public final class VpnConnectClickListener implements View.OnClickListener {
    private final VPNConnectActivity activity;

    public VpnConnectClickListener(VPNConnectActivity vpnConnectActivity) {
        this.activity = vpnConnectActivity;
    }

    @Override
    public final void onClick(View view) {
        VPNConnectActivity activity = this.activity;
        // When AppUtils.canConnect rejects the activity, the click does nothing at all, not even a
        // disconnect.
        if (!AppUtils.canConnect(activity)) {
            return;
        }
        // While connected, the same button works as a disconnect. It disconnects only if a VPN
        // wrapper exists and skips all validation.
        if (activity.getConnected()) {
            VelbevelVPN vpn = activity.getVelbevelVpn();
            if (vpn != null) {
                vpn.disconnect();
            }
            return;
        }

        EditText editTextUrl = (EditText) activity.findViewById(R.id.editTextUrl);
        // Each field is read as text and trimmed, so input made only of whitespace counts as empty
        // in the checks below.
        String path = StringsKt.trim((CharSequence) String.valueOf(editTextUrl == null ? null : editTextUrl.getText())).toString();
        EditText editTextUsername = (EditText) activity.findViewById(R.id.editTextUsername);
        String username = StringsKt.trim((CharSequence) String.valueOf(editTextUsername == null ? null : editTextUsername.getText())).toString();
        EditText editTextPassword = (EditText) activity.findViewById(R.id.editTextPassword);
        String password = StringsKt.trim((CharSequence) String.valueOf(editTextPassword == null ? null : editTextPassword.getText())).toString();

        // An empty path shows the localised please_select_file toast on the UI thread and ends the
        // click.
        if (path.length() == 0) {
            String message = activity.getString(R.string.please_select_file);
            activity.runOnUiThread(new LongToastTask(activity, message));
            return;
        }
        if (!path.startsWith("http") && !path.endsWith(".ovpn")) {
            activity.runOnUiThread(new LongToastTask(activity, "invalid path"));
            return;
        }

        VPNModel model = new VPNModel();
        // The new model replaces the static VPNConnectActivity.vpnModel before it is filled in,
        // and every later step reads it back through that static field.
        VPNConnectActivity.vpnModel = model;
        model.path = path;
        model.profileName = path;
        model.packageName = "com.example.tvapp";

        // Remember whether the profile comes from a URL or a local file
        if (path.startsWith("http")) {
            VPNModel current = VPNConnectActivity.vpnModel;
            if (current != null) {
                current.certificateType = "url";
            }
            SharedPreferences.Editor editor = activity.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit();
            editor.putString("certificateType", "url");
            editor.apply();
        } else {
            VPNModel current = VPNConnectActivity.vpnModel;
            if (current != null) {
                current.certificateType = "file";
            }
            SharedPreferences.Editor editor = activity.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit();
            editor.putString("certificateType", "file");
            editor.apply();
        }
        // The path and certificate type are stored before any credential check, so they stay saved
        // even when a required-field error ends the click.
        SharedPreferences.Editor editor = activity.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit();
        editor.putString("path", path);
        editor.apply();

        RadioButton radioYes = (RadioButton) activity.findViewById(R.id.radio_yes);
        // authType records the chosen mode: 2 for username and password, 3 for private key and 1
        // for no authentication.
        if (radioYes != null && radioYes.isChecked()) {
            // Username and password authentication
            if (username.length() == 0) {
                // Only the first missing field is flagged. Username is checked before password, so
                // an empty username hides an empty password until it is filled.
                activity.showRequiredError((EditText) activity.findViewById(R.id.editTextUsername));
            } else if (password.length() == 0) {
                activity.showRequiredError((EditText) activity.findViewById(R.id.editTextPassword));
            } else {
                VPNModel current = VPNConnectActivity.vpnModel;
                if (current != null) {
                    current.username = username;
                    current.password = password;
                    current.path = path;
                    current.authType = 2;
                }
                // Saving happens only after both fields are non-empty, so a half-filled form never
                // reaches VpnPrefs.
                VpnPrefs.saveModel(activity, current);
                activity.connectVpn();
            }
            return;
        }

        RadioButton radioPrivateKey = (RadioButton) activity.findViewById(R.id.radioPrivateKey);
        // Private key mode needs only the password. The username field is still copied into the
        // model, even when it is empty.
        if (radioPrivateKey != null && radioPrivateKey.isChecked()) {
            // Private key authentication
            if (password.length() == 0) {
                activity.showRequiredError((EditText) activity.findViewById(R.id.editTextPassword));
            } else {
                VPNModel current = VPNConnectActivity.vpnModel;
                if (current != null) {
                    current.username = username;
                    current.password = password;
                    current.path = path;
                    current.authType = 3;
                }
                VpnPrefs.saveModel(activity, current);
                activity.connectVpn();
            }
        } else {
            // No authentication
            VPNModel current = VPNConnectActivity.vpnModel;
            // No-auth mode blanks both credentials and connects without passing the model to
            // VpnPrefs.saveModel. The model's path was already set when the model was created.
            if (current != null) {
                current.username = "";
                current.password = "";
                current.authType = 1;
            }
            activity.connectVpn();
        }
    }
}
