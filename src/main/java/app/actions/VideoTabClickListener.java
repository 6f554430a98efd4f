package app.actions;

import android.view.View;

import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;

import app.files.FileCounter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Switches the local-media screen to the video tab (0). The tab is set first, then switchTab
 * applies it.
 */
public final class VideoTabClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public VideoTabClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        FileCounter.selectedTab = 0;
        mainActivity.switchTab();
    }
}
