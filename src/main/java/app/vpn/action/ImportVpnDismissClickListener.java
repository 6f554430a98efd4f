/*
 * Handles a click on the import screen's dismiss control by passing it to the activity's back
 * handling, so dismissing behaves the same as pressing Back.
 */
package app.vpn.action;

import android.view.View;

import com.zenvizo.xtreamproiptv.vpn.activties.ImportVpnActivity;

/**
 * Dismiss button click: goes back
 * */
public final class ImportVpnDismissClickListener implements View.OnClickListener {
    private final ImportVpnActivity activity;

    public ImportVpnDismissClickListener(ImportVpnActivity importVpnActivity) {
        this.activity = importVpnActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
