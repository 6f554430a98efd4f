package app.actions;

import android.view.View;

import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;

import app.files.FileCounter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Switches the main screen to mode 0. The count is set first, then the mode is reapplied with it
 * in place.
 */
public final class ModeZeroClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ModeZeroClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        FileCounter.count = 0;
        mainActivity.switchTab();
    }
}
