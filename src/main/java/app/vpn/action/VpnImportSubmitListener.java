/*
 * Submit handler of the import screen. Nothing happens unless AppUtils.checkStoragePermission
 * returns true; after that, radio_url decides between two paths. On the URL path, the text must be
 * non-empty and start with "http", or the field is shaken and focused and a toast is shown. A
 * valid URL opens the loading dialog, and DownloadHelper saves the download as vpncertificate.zip
 * in the VPN folder, reporting to ImportDownloadListener. On the file path, the tvPath text
 * becomes a VpnModel stored through VpnDatabaseHelper, and the activity finishes with a result.
 */
package app.vpn.action;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.vpn.activties.ImportVpnActivity;
import com.zenvizo.xtreamproiptv.vpn.models.VpnModel;

import app.callback.AppUtils;
import app.ui.dialog.LoadingDialog;
import app.vpn.database.VpnDatabaseHelper;
import app.vpn.download.DownloadHelper;

import java.io.File;
import java.util.List;

/**
 * Import Submit vpn configuration on importing
 *
 */
public final class VpnImportSubmitListener implements View.OnClickListener {

    public final ImportVpnActivity activity;

    @Override
    public final void onClick(View view) {
        ImportVpnActivity importVpnActivity = this.activity;
        if (AppUtils.checkStoragePermission(importVpnActivity)) {
            if (((RadioButton) importVpnActivity.findViewById(R.id.radio_url)).isChecked()) {
                EditText editText = (EditText) importVpnActivity.findViewById(R.id.editTextUrl);
                // String.valueOf on a null Editable gives "null", which is non-empty. A missing
                // field therefore fails the http check below rather than the empty check.
                String obj = String.valueOf(editText == null ? null : editText.getText());
                // Only the empty case sets an error on the field. Both failing cases shake the
                // field, focus it and show a toast.
                if (TextUtils.isEmpty(obj)) {
                    EditText editText2 = (EditText) importVpnActivity.findViewById(R.id.editTextUrl);
                    if (editText2 != null) {
                        editText2.setError(importVpnActivity.getString(R.string.required));
                    }
                    EditText editText3 = (EditText) importVpnActivity.findViewById(R.id.editTextUrl);
                    if (editText3 != null) {
                        Animation loadAnimation = AnimationUtils.loadAnimation(importVpnActivity, R.anim.shake);
                        editText3.startAnimation(loadAnimation);
                    }
                    EditText editText4 = (EditText) importVpnActivity.findViewById(R.id.editTextUrl);
                    if (editText4 != null) {
                        editText4.requestFocus();
                    }
                    EditText editText5 = (EditText) importVpnActivity.findViewById(R.id.editTextUrl);
                    if (editText5 != null) {
                        editText5.requestFocusFromTouch();
                    }
                    app.ui.dialog.CustomToast.makeCustomToast(importVpnActivity, importVpnActivity.getString(R.string.required), 3000, 3).show();
                } else if (!obj.startsWith("http")) {
                    EditText editText6 = (EditText) importVpnActivity.findViewById(R.id.editTextUrl);
                    if (editText6 != null) {
                        Animation loadAnimation2 = AnimationUtils.loadAnimation(importVpnActivity, R.anim.shake);
                        editText6.startAnimation(loadAnimation2);
                    }
                    EditText editText7 = (EditText) importVpnActivity.findViewById(R.id.editTextUrl);
                    if (editText7 != null) {
                        editText7.requestFocus();
                    }
                    EditText editText8 = (EditText) importVpnActivity.findViewById(R.id.editTextUrl);
                    if (editText8 != null) {
                        editText8.requestFocusFromTouch();
                    }
                    app.ui.dialog.CustomToast.makeCustomToast(importVpnActivity, importVpnActivity.getString(R.string.url_not_valid), 3000, 3).show();
                } else {
                    LoadingDialog.INSTANCE.show(importVpnActivity);
                    EditText editText9 = (EditText) importVpnActivity.findViewById(R.id.editTextUrl);
                    String str = String.valueOf(editText9 == null ? null : editText9.getText());
                    // The download target has a fixed name, so each URL import writes to the same
                    // zip path.
                    String str2 = AppUtils.getVpnFolder() + "/vpncertificate.zip";
                    File file = new File(str2);
                    if (file.exists()) {
                        // The existing file is removed before the download below runs.
                        file.delete();
                    }
                    new DownloadHelper(str2, importVpnActivity, new ImportDownloadListener(importVpnActivity)).execute(str);
                }
            } else {
                TextView textView = (TextView) importVpnActivity.findViewById(R.id.tvPath);
                String str3 = String.valueOf(textView == null ? null : textView.getText());
                // An empty path means nothing was picked, because VpnFilePickedListener writes
                // empty text for a null or empty selection.
                if (str3.length() == 0) {
                    app.ui.dialog.CustomToast.makeCustomToast(importVpnActivity, importVpnActivity.getString(R.string.please_select_file), 3000, 3).show();
                } else {
                    // The entry name is the last path segment with ".ovpn" removed. For example,
                    // "/sdcard/vpn/home.ovpn" becomes "home".
                    List list = java.util.Arrays.asList(str3.split("/"));
                    String name = ((String) list.get(list.size() - 1)).replace(".ovpn", "");
                    VpnModel vpnModel = new VpnModel();
                    // VpnModel holds the file path in its password field and the display name in
                    // its username field.
                    vpnModel.setPassword(str3);
                    vpnModel.setUsername(name);
                    new VpnDatabaseHelper(importVpnActivity).insertVpn(vpnModel);
                    // -1 is Activity.RESULT_OK, returned to the screen that started this one with
                    // request code 300.
                    importVpnActivity.setResult(-1, new Intent());
                    importVpnActivity.finish();
                }
            }
        }
    }


    public VpnImportSubmitListener(ImportVpnActivity importVpnActivity){
        this.activity = importVpnActivity;
    }
}
