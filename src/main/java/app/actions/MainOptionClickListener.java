/*
 * Click handler that opens the main screen's options dialog, passing the held activity to the
 * dialog helper; the listener keeps no state beyond that activity reference.
 */
package app.actions;

import android.view.View;

import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;

import app.ui.dialog.AppUtilsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MainOptionClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainOptionClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        AppUtilsKt.showOptionsDialog(mainActivity);
    }
}
