/*
 * Handles a save click on the added-external-player screen; it checks the held activity for null
 * and then calls openPlayerList, so it ends in the same action as the confirm handler.
 */
package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.AddedExternalPlayerActivity;
import kotlin.jvm.internal.Intrinsics;

public final class AddedExternalPlayerSaveListener implements View.OnClickListener {
    public final AddedExternalPlayerActivity activity;

    public AddedExternalPlayerSaveListener(AddedExternalPlayerActivity addedExternalPlayerActivity) {
        this.activity = addedExternalPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        AddedExternalPlayerActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openPlayerList();
    }
}
