package app.actions;

import android.view.View;

import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;

import app.files.FileCounter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Switches the main screen to mode 1. The count is set first, then the mode is reapplied with it
 * in place.
 */
public final class ModeOneClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ModeOneClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        FileCounter.count = 1;
        mainActivity.switchTab();
    }
}
