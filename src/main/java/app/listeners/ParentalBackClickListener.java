/*
 * Handles a tap on the parental-control screen's back control by calling that activity's
 * onBackPressed directly, so the control follows the activity's own back behaviour.
 */
package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.ParentalControlActivity;

public final class ParentalBackClickListener implements View.OnClickListener {

    public final  ParentalControlActivity activity;

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }

    public ParentalBackClickListener(ParentalControlActivity activity) {
        this.activity = activity;
    }
}
