/*
 * Switches the import screen between file input and URL input when the radio selection changes.
 * radio_file shows llFile, hides llUrl and labels the positive button with the save string.
 * radio_url does the reverse and uses the imports label. Any other checked id, such as -1 after
 * the group is cleared, changes nothing.
 */
package app.vpn.action;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.vpn.activties.ImportVpnActivity;

/**
 * Hides File view or Url view based on source selection
 *
 */
public final class VpnSourceToggleListener implements RadioGroup.OnCheckedChangeListener {

    public final ImportVpnActivity activity;
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        ImportVpnActivity importVpnActivity = this.activity;
        if (i != R.id.radio_file) {
            if (i == R.id.radio_url) {
                ((RelativeLayout) importVpnActivity.findViewById(R.id.llFile)).setVisibility(View.GONE);
                ((LinearLayout) importVpnActivity.findViewById(R.id.llUrl)).setVisibility(View.VISIBLE);
                // The label matches what VpnImportSubmitListener will do, since it checks
                // radio_url to choose between downloading and saving.
                Button button = (Button) importVpnActivity.findViewById(R.id.btn_positive);
                if (button != null) {
                    button.setText(importVpnActivity.getString(R.string.imports));
                    return;
                }
                return;
            }
            return;
        }
        ((RelativeLayout) importVpnActivity.findViewById(R.id.llFile)).setVisibility(View.VISIBLE);
        ((LinearLayout) importVpnActivity.findViewById(R.id.llUrl)).setVisibility(View.GONE);
        Button button2 = (Button) importVpnActivity.findViewById(R.id.btn_positive);
        if (button2 != null) {
            button2.setText(importVpnActivity.getString(R.string.save));
        }
    }

    public VpnSourceToggleListener(ImportVpnActivity importVpnActivity){
        this.activity = importVpnActivity;
    }
}
