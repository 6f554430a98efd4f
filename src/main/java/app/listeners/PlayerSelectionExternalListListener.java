/*
 * Opens ShowExternalPlayerListActivity from the player selection screen on each click, with the
 * held activity as the Intent's context.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.PlayerSelectionActivity;
import com.zenvizo.xtreamproiptv.activities.ShowExternalPlayerListActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerSelectionExternalListListener implements View.OnClickListener {
    public final PlayerSelectionActivity activity;

    public PlayerSelectionExternalListListener(PlayerSelectionActivity playerSelectionActivity) {
        this.activity = playerSelectionActivity;
    }

    @Override
    public final void onClick(View view) {
        Activity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // No flags are set, so repeated taps start new copies of the list screen unless its
        // declared launch mode prevents that.
        this$0.startActivity(new Intent(this$0, ShowExternalPlayerListActivity.class));
    }
}
