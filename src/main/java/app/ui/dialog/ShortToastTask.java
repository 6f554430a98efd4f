/*
 * Runnable that shows a custom toast with the stored message on the given activity, passing 2000
 * and 1 to CustomToast.makeCustomToast.
 */
package app.ui.dialog;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public final class ShortToastTask implements Runnable {

    public final Activity activity;

    public final String message;

    public ShortToastTask(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Activity activity = this.activity;
        String message = this.message;
        // A null message or activity throws here, before any toast is created.
        Intrinsics.checkNotNullParameter(message, "$message");
        Intrinsics.checkNotNullParameter(activity, "context");
        // LongToastTask is identical apart from passing 3000 and 3 here.
        CustomToast.makeCustomToast(activity, message, 2000, 1).show();
    }
}
