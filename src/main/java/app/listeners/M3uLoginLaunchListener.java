/*
 * Click handler on the welcome screen that opens the M3U login screen with an explicit intent.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.M3uLoginActivity;
import com.zenvizo.xtreamproiptv.activities.WelcomeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class M3uLoginLaunchListener implements View.OnClickListener
{
    public final WelcomeActivity activity;

    @Override
    public final void onClick(View view) {
        Activity welcomeActivity = this.activity;
        Intrinsics.checkNotNullParameter(welcomeActivity, "this$0");
        // The welcome activity is not finished, so it stays on the back stack and pressing Back
        // returns to it. The clicked view is not used.
        welcomeActivity.startActivity(new Intent(welcomeActivity, M3uLoginActivity.class));
    }

    public M3uLoginLaunchListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }
}
