/*
 * Opens a file picker dialog that only offers .ovpn files and takes its title from a string
 * resource. The picked path goes to VpnFilePickListener, which fills the URL field on the same
 * activity.
 */
package app.vpn.action;

import android.view.View;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity;

/**
 * when click on select file picker show
 * */

public final class VpnSelectFileClickListener implements View.OnClickListener {
    private final VPNConnectActivity activity;

    public VpnSelectFileClickListener(VPNConnectActivity vpnConnectActivity) {
        this.activity = vpnConnectActivity;
    }

    @Override
    public final void onClick(View view) {
        VPNConnectActivity activity = this.activity;
        // Only .ovpn files can be picked
        com.github.angads25.filepicker.model.DialogProperties properties = new com.github.angads25.filepicker.model.DialogProperties();
        properties.extensions = new String[]{".ovpn"};
        com.github.angads25.filepicker.view.FilePickerDialog dialog = new com.github.angads25.filepicker.view.FilePickerDialog(activity, properties);
        dialog.setTitle(activity.getString(R.string.select_file));
        // A new listener bound to this activity is created on every click, so each dialog reports
        // back to the screen that opened it.
        dialog.setDialogSelectionListener(new VpnFilePickListener(activity));
        dialog.show();
    }
}
