/*
 * Routes a click on its view to the language activity's own back handling, after a non-null check
 * that throws if the listener was built with a null activity.
 */
package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.AppLanguageActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageBackClickListener implements View.OnClickListener {
    public final AppLanguageActivity activity;

    public LanguageBackClickListener(AppLanguageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppLanguageActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.onBackPressed();
    }
}
