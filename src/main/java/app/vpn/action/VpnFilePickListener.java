/*
 * Receives the file picker's selection and writes the chosen path into the URL field, where the
 * connect click listener later reads and validates it.
 */
package app.vpn.action;

import android.widget.EditText;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity;

import com.github.angads25.filepicker.controller.DialogSelectionListener;

/**
 * Puts the picked file path into the URL field
 * */
public final class VpnFilePickListener implements DialogSelectionListener {
    private final VPNConnectActivity activity;

    public VpnFilePickListener(VPNConnectActivity vpnConnectActivity) {
        this.activity = vpnConnectActivity;
    }

    @Override
    public final void onSelectedFilePaths(String[] paths) {
        // Only the first selected path is used, and any further selections are ignored.
        String path = paths[0];
        EditText editTextUrl = (EditText) this.activity.findViewById(R.id.editTextUrl);
        if (editTextUrl != null) {
            // A null or empty path becomes an empty string, so the URL field is cleared rather
            // than filled.
            if (path == null || path.length() == 0) {
                path = "";
            }
            editTextUrl.setText(path);
        }
    }
}
