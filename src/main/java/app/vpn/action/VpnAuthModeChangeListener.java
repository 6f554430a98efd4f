/*
 * Reacts to a change in the auth-mode radio group by showing or hiding the username and password
 * rows on the connect screen, looking both rows up again on every change.
 */
package app.vpn.action;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity;

// Shows or hides the username and password fields for the chosen auth mode
public final class VpnAuthModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final VPNConnectActivity activity;

    public VpnAuthModeChangeListener(VPNConnectActivity vpnConnectActivity) {
        this.activity = vpnConnectActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        VPNConnectActivity activity = this.activity;
        // Private key mode shows only the password row, no-auth hides both rows and yes shows
        // both. Any other checked id leaves visibility as it was. GONE removes a row from the
        // layout instead of leaving an empty gap.
        if (checkedId == R.id.radioPrivateKey) {
            ((LinearLayout) activity.findViewById(R.id.llPassword)).setVisibility(View.VISIBLE);
            ((LinearLayout) activity.findViewById(R.id.llUsername)).setVisibility(View.GONE);
        } else if (checkedId == R.id.radio_no) {
            ((LinearLayout) activity.findViewById(R.id.llPassword)).setVisibility(View.GONE);
            ((LinearLayout) activity.findViewById(R.id.llUsername)).setVisibility(View.GONE);
        } else if (checkedId == R.id.radio_yes) {
            ((LinearLayout) activity.findViewById(R.id.llPassword)).setVisibility(View.VISIBLE);
            ((LinearLayout) activity.findViewById(R.id.llUsername)).setVisibility(View.VISIBLE);
        }
    }
}
