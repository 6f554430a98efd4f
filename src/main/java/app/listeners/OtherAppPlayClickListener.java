/*
 * Opens the Play Store web details page for one fixed external app when tapped. If the device
 * cannot handle the request, it shows a toast instead.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ui.dialog.CustomToast;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.activities.OtherAppActivity;

import kotlin.jvm.internal.Intrinsics;

/** Opens Play Store for external app. */
public final class OtherAppPlayClickListener implements View.OnClickListener {
    public final OtherAppActivity activity;

    public OtherAppPlayClickListener(OtherAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Context activity = this.activity;
        // This fixed id is appended to the store's details address as the id query value.
        String packageName = "com.example.mediaplayer";
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");

        try {
            // The intent is a plain VIEW intent, so either the store app or a browser may answer
            // it.
            activity.startActivity(
                new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                )
            );
        } catch (Exception e) {
            e.printStackTrace();
            // When no activity accepts the intent, startActivity throws and this branch reports
            // that the device is not supported. The toast uses the application context, not the
            // activity.
            String toastMessage = activity.getString(R.string.device_not_supported);
            CustomToast
                .makeCustomToast(AppActivity.getAppContext(), toastMessage, 3000, 3)
                .show();
        }
    }
}
