package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

/**
 * Forwards a click on the speed test screen to the activity's back dispatcher. The clicked view is
 * ignored.
 */
public final  class SpeedTestButtonListener implements View.OnClickListener {
    public final SpeedTestActivity activity;

    @Override
    public final void onClick(View view) {
        ComponentActivity componentActivity = this.activity;
        componentActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    public SpeedTestButtonListener(SpeedTestActivity activity) {
        this.activity = activity;
    }
}
