package app.actions;

import android.view.View;

import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;

import app.files.FileCounter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Switches the local-media screen to the audio tab (1). The tab is set first, then switchTab
 * applies it.
 */
public final class AudioTabClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public AudioTabClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        FileCounter.selectedTab = 1;
        mainActivity.switchTab();
    }
}
