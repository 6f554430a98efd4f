package app.vpn.action;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.vpn.activties.ConnectVpnActivity;

/**
 * Click listener on the connect vpn screen
 *
 */
public final class ConnectVpnActionListener implements View.OnClickListener {
    public final ConnectVpnActivity activity;
    @Override
    public final void onClick(View view) {
        // The clicked view is ignored. Every click goes only to getOnBackPressedDispatcher().onBackPressed() on the owning activity.
        ComponentActivity connectVpnActivity = this.activity;
        connectVpnActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    public ConnectVpnActionListener(ConnectVpnActivity connectVpnActivity){
        this.activity = connectVpnActivity;
    }
}
