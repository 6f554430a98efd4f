/*
 * Opens the login screen from the multi-user screen when the add control is tapped.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.LoginActivity;
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity;

import kotlin.jvm.internal.Intrinsics;

/** Opens the enter screen. */
public final class MultiUserAddClickListener implements View.OnClickListener {
    public final MultiUserActivity activity;

    public MultiUserAddClickListener(MultiUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intent intent = new Intent(activity, LoginActivity.class);
        // The multi-user screen is not finished, so pressing back from login returns to it.
        activity.startActivity(intent);
    }
}
