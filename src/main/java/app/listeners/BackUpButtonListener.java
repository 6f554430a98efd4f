package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.BackUpActivity;

/**
 * Forwards a click on the backup screen to the activity's back dispatcher. The clicked view is ignored.
 */
public final  class BackUpButtonListener implements View.OnClickListener {
    public final BackUpActivity activity;

    @Override
    public final void onClick(View view) {
        ComponentActivity componentActivity = this.activity;
        componentActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    public BackUpButtonListener(BackUpActivity activity) {
        this.activity = activity;
    }
}
