/*
 * Click handler that shuts the app down: it dismisses the dialog, finishes the activities in the
 * task, removes the task, then kills its own process and exits the VM.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ExitAppClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public final Activity activity;

    public ExitAppClickListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(activity, "$context");
        // The dialog is dismissed first so it is not left attached to an activity that is
        // finishing.
        dialog.dismiss();
        // finishAffinity closes this activity and those below it in the same affinity;
        // finishAndRemoveTask then also removes the task from the recents list.
        activity.finishAffinity();
        activity.finishAndRemoveTask();
        Process.killProcess(Process.myPid());
        System.exit(1);
        // This line is reached only if System.exit returns, which it does not in normal operation.
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
}
