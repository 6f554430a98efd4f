/*
 * Opens a fixed profile page when tapped. It prefers the Instagram app and falls back to any app
 * that can view the web address.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.AboutActivity;

import kotlin.jvm.internal.Intrinsics;

/** Opens Instagram app or browser. */
public final class AboutInstagramClickListener implements View.OnClickListener {
    public final AboutActivity activity;

    public AboutInstagramClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Context activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(activity, "context");
        try {
            String url = "https://www.instagram.com/example_profile/";
            Uri uri = Uri.parse(url);
            Intrinsics.checkNotNullExpressionValue(uri, "parse(url)");
            Intent likeIng = new Intent("android.intent.action.VIEW", uri);
            String str = "com.instagram.android";
            // Limiting the intent to that package makes startActivity throw
            // ActivityNotFoundException when the app is not installed.
            likeIng.setPackage(str);
            activity.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            // This fallback has no package set, so the system picks a browser or another handler
            // for the same address.
            activity.startActivity(
                new Intent("android.intent.action.VIEW",
                    Uri.parse("https://www.instagram.com/example_profile/")
                )
            );
        } catch (Exception e2) {
            // Any other failure is only printed, and the tap then has no visible effect.
            e2.printStackTrace();
        }
    }
}
