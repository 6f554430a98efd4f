/*
 * Click handler on the welcome screen that opens the player's MainActivity with an explicit
 * intent.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.WelcomeActivity;
import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainLaunchListener implements View.OnClickListener
{
    public final WelcomeActivity activity;

    @Override
    public final void onClick(View view) {
        Activity welcomeActivity = this.activity;
        Intrinsics.checkNotNullParameter(welcomeActivity, "this$0");
        // Because the welcome activity is not finished, Back from MainActivity returns to it. The
        // clicked view argument plays no part.
        welcomeActivity.startActivity(new Intent(welcomeActivity, MainActivity.class));
    }

    public MainLaunchListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }
}
