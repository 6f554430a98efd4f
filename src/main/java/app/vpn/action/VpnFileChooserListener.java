/*
 * Opens a file picker on the import screen that only offers files with the .ovpn extension, under
 * the select_file title. The chosen paths go to a VpnFilePickedListener, which writes the first
 * one into tvPath. VpnImportSubmitListener later reads that view's text when saving a file-based
 * entry.
 */
package app.vpn.action;

import android.view.View;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.vpn.activties.ImportVpnActivity;

/**
 * Opens file chooser for vpn file selection
 *
 */
public final class VpnFileChooserListener implements View.OnClickListener {
    public final ImportVpnActivity activity;

    @Override
    public final void onClick(View view) {
        ImportVpnActivity importVpnActivity = this.activity;
        com.github.angads25.filepicker.model.DialogProperties properties = new com.github.angads25.filepicker.model.DialogProperties();
        String[] strArr = {".ovpn"};
        properties.extensions = strArr;
        com.github.angads25.filepicker.view.FilePickerDialog dialog = new com.github.angads25.filepicker.view.FilePickerDialog(importVpnActivity, properties);
        dialog.setTitle(importVpnActivity.getString(R.string.select_file));
        dialog.setDialogSelectionListener(new VpnFilePickedListener(importVpnActivity));
        dialog.show();
    }

    public VpnFileChooserListener(ImportVpnActivity importVpnActivity) {
        this.activity = importVpnActivity;
    }
}
