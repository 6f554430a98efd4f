/*
 * Each click on the welcome screen starts LoginActivity with an explicit intent built from the
 * held activity; nothing here finishes the welcome activity, so it stays on the back stack.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.LoginActivity;
import com.zenvizo.xtreamproiptv.activities.WelcomeActivity;

public final class EnterClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activityVal = this.activity;
        activityVal.startActivity(new Intent(activityVal, LoginActivity.class));
    }

    public EnterClickListener(final WelcomeActivity activity) {
        this.activity = activity;
    }

}
