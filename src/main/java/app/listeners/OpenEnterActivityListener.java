/*
 * Starts the login screen from the multi-user screen on click, passing no extras and expecting no
 * result.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.LoginActivity;
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity;

public final  class OpenEnterActivityListener implements View.OnClickListener {
    /**
     * Used as the Context for the intent and to start the activity.
     */
    public final MultiUserActivity activity;

    @Override
    public final void onClick(View view) {
        MultiUserActivity multiUserActivity = this.activity;
        Intent intent = new Intent(multiUserActivity, LoginActivity.class);
        multiUserActivity.startActivity(intent);
    }

    public OpenEnterActivityListener(MultiUserActivity activity) {
        this.activity = activity;
    }
}
