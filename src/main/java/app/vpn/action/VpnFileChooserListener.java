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
        d.g.a.a.c.a properties = new d.g.a.a.c.a();
        // The dot is part of the extension string.
        String[] strArr = {".ovpn"};
        properties.d = strArr;
        d.g.a.a.e.a dialog = new d.g.a.a.e.a(importVpnActivity, properties);
        dialog.setTitle(importVpnActivity.getString(R.string.select_file));
        // The picked path goes to VpnFilePickedListener, which writes it into tvPath.
        // VpnImportSubmitListener later reads it back from there.
        dialog.g = new VpnFilePickedListener(importVpnActivity);
        dialog.show();
    }

    public VpnFileChooserListener(ImportVpnActivity importVpnActivity) {
        this.activity = importVpnActivity;
    }
}
