/*
 * Handles a tap on the EPG settings back control by passing it to the activity's back-press
 * dispatcher, so registered back callbacks run as they would for the system back key.
 */
package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.EPGSettingActivity;

public final class EpgSettingBackClickListener implements View.OnClickListener {

    public final  EPGSettingActivity activity;

    @Override
    public final void onClick(View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    public EpgSettingBackClickListener(EPGSettingActivity activity) {
        this.activity = activity;
    }
}
