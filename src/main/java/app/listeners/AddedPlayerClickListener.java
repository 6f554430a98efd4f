/*
 * Forwards a click on its view to the stored external-player activity, which opens its player
 * list. The non-null check throws first if the listener was created with a null activity.
 */
package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.AddedExternalPlayerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AddedPlayerClickListener implements View.OnClickListener {
    public final AddedExternalPlayerActivity activity;

    public AddedPlayerClickListener(AddedExternalPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AddedExternalPlayerActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.openPlayerList();
    }
}
