/*
 * Receives the picker's selection and shows it in the tvPath text view, which
 * VpnImportSubmitListener reads back as the file to save.
 */
package app.vpn.action;

import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.vpn.activties.ImportVpnActivity;

/**
 * Sets selected vpn file path to text view
 *
 */
public final class VpnFilePickedListener implements com.github.angads25.filepicker.controller.DialogSelectionListener {
    public final ImportVpnActivity activity;

    @Override
    public final void onSelectedFilePaths(String[] strArr) {
        ImportVpnActivity importVpnActivity = this.activity;
        // Only the first path is used, and any further selections are ignored.
        String str = strArr[0];
        TextView textView = (TextView) importVpnActivity.findViewById(R.id.tvPath);
        if (textView != null) {
            boolean isEmpty = false;
            // A null or empty path shows as empty text, which the submit listener treats as no
            // file selected.
            if (str == null || str.length() == 0) {
                isEmpty = true;
            }
            textView.setText(isEmpty ? "" : str);
        }
    }

    public VpnFilePickedListener(ImportVpnActivity importVpnActivity){
        this.activity = importVpnActivity;
    }
}
