package app.vpn.action;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.vpn.activties.ImportVpnActivity;

/**
 * Click listener on the import vpn screen
 *
 */
public final class ImportVpnActionListener implements View.OnClickListener {

    public final ImportVpnActivity activity;

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored. Each click calls getOnBackPressedDispatcher().onBackPressed() on the owning activity.
        ComponentActivity importVpnActivity = this.activity;
        importVpnActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    public ImportVpnActionListener(ImportVpnActivity importVpnActivity) {
        this.activity = importVpnActivity;

    }
}
