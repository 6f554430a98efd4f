/*
 * Starts ImportVpnActivity for a result with request code 300, the same launch that
 * VpnImportButtonListener makes. The certificate activity gets result -1 back when a file-based
 * entry is saved on that screen.
 */
package app.vpn.action;

import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.vpn.activties.AddedVpnCertificateActivity;
import com.zenvizo.xtreamproiptv.vpn.activties.ImportVpnActivity;

/**
 * Click listener that opens the vpn import screen
 *
 */
public final class VpnImportClickListener implements View.OnClickListener {
    public final AddedVpnCertificateActivity activity;

    @Override
    public final void onClick(View view) {
        AddedVpnCertificateActivity addedVpnCertificateActivity = this.activity;
        Intent intent = new Intent(addedVpnCertificateActivity, ImportVpnActivity.class);
        addedVpnCertificateActivity.startActivityForResult(intent, 300);
    }

    public VpnImportClickListener(AddedVpnCertificateActivity addedVpnCertificateActivity){
        this.activity = addedVpnCertificateActivity;
    }
}
