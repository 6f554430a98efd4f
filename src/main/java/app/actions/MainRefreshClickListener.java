/*
 * Click handler on the main screen that calls the activity's checkPermissions on each tap and does
 * nothing else; the activity reference is its only state.
 */
package app.actions;

import android.view.View;

import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainRefreshClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainRefreshClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        mainActivity.checkPermissions();
    }
}
