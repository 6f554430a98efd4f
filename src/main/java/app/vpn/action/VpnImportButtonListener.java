/*
 * Opens ImportVpnActivity from the certificate screen with request code 300. The result comes back
 * to the certificate activity under that code. VpnImportSubmitListener sets result -1 after saving
 * a file-based entry.
 */
package app.vpn.action;

import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.vpn.activties.AddedVpnCertificateActivity;
import com.zenvizo.xtreamproiptv.vpn.activties.ImportVpnActivity;

/**
 * Button click listener to trigger import intent on click
 *
 */
public final class VpnImportButtonListener implements View.OnClickListener {
    public final AddedVpnCertificateActivity activity;
    @Override
    public final void onClick(View view) {
        AddedVpnCertificateActivity addedVpnCertificateActivity = this.activity;
        Intent intent = new Intent(addedVpnCertificateActivity, ImportVpnActivity.class);
        addedVpnCertificateActivity.startActivityForResult(intent, 300);
    }

    public VpnImportButtonListener(AddedVpnCertificateActivity addedVpnCertificateActivity){
        this.activity = addedVpnCertificateActivity;
    }
}
