/*
 * Click handler for the backup screen. A click sends a back press through that activity's
 * dispatcher, so registered back callbacks get the first chance to handle it before the screen
 * closes.
 */
package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.BackUpActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BackUpClickListener implements View.OnClickListener
{
    public final BackUpActivity activity;

    @Override
    public final void onClick(View view) {
        ComponentActivity backUpActivity = this.activity;
        // Throws straight away if the activity reference is null.
        Intrinsics.checkNotNullParameter(backUpActivity, "this$0");
        backUpActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    public BackUpClickListener(BackUpActivity backUpActivity) {
        this.activity = backUpActivity;
    }
}
