/*
 * Turns a tap on the player selection screen's back control into a back press, so enabled
 * callbacks registered with the activity get the first chance to handle it before the default back
 * behaviour.
 */
package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.PlayerSelectionActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Back click handler. All work goes to the activity's back dispatcher.
 */
public final class PlayerSelectionBackListener implements View.OnClickListener {
    public final PlayerSelectionActivity activity;

    public PlayerSelectionBackListener(PlayerSelectionActivity playerSelectionActivity) {
        this.activity = playerSelectionActivity;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getOnBackPressedDispatcher().onBackPressed();
    }
}
