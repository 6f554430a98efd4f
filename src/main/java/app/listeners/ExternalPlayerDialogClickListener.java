/*
 * Finishes the external player activity when a dialog button this listener is attached to is
 * pressed; the button index i2 is ignored, so every such button does the same.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.zenvizo.xtreamproiptv.activities.ExternalPlayerActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ExternalPlayerDialogClickListener implements DialogInterface.OnClickListener {
    public final ExternalPlayerActivity activity;

    public ExternalPlayerDialogClickListener(ExternalPlayerActivity externalPlayerActivity) {
        this.activity = externalPlayerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        Activity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }
}
