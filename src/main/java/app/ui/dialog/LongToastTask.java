/*
 * Runnable that shows a custom toast with the stored message on the given activity, passing 3000
 * and 3 to CustomToast.makeCustomToast.
 */
package app.ui.dialog;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public final class LongToastTask implements Runnable {

    public final Activity activity;

    public final String message;

    public LongToastTask(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Activity activity = this.activity;
        String message = this.message;
        // A null message or activity throws here, so no toast is built.
        Intrinsics.checkNotNullParameter(message, "$message");
        Intrinsics.checkNotNullParameter(activity, "context");
        // ShortToastTask differs only in passing 2000 and 1 here.
        CustomToast.makeCustomToast(activity, message, 3000, 3).show();
    }
}
