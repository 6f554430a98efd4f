package app.vpn.action;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.vpn.activties.AddedVpnCertificateActivity;

/**
 * Click listener on the vpn certificate screen
 *
 */
public final class VpnCertificateActionListener implements View.OnClickListener {
    public final AddedVpnCertificateActivity activity;
    @Override
    public final void onClick(View view) {
        // The clicked view is ignored. Every click goes straight to getOnBackPressedDispatcher().onBackPressed() on the owning
        // activity.
        ComponentActivity addedVpnCertificateActivity = this.activity;
        addedVpnCertificateActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    public VpnCertificateActionListener(AddedVpnCertificateActivity addedVpnCertificateActivity){
        this.activity = addedVpnCertificateActivity;
    }
}
