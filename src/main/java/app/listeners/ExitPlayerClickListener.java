/*
 * Dialog button handler that closes the external player activity whatever button index it
 * receives. The non-null check throws first if the listener was built with a null activity.
 */
package app.listeners;

import android.content.DialogInterface;

import com.zenvizo.xtreamproiptv.activities.ExternalPlayerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ExitPlayerClickListener implements DialogInterface.OnClickListener {
    public final ExternalPlayerActivity activity;

    public ExitPlayerClickListener(ExternalPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ExternalPlayerActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }
}
