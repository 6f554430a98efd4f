/*
 * Builds the list of installed apps that can play video for the external player list screen. It
 * resets the activity's player list and loads all installed applications, with their metadata,
 * into the activity. It then asks the package manager which activities handle a VIEW intent for
 * video content, and adds each distinct owning package except this app. Results are written into
 * the activity's fields rather than returned, and the call always returns true.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zenvizo.xtreamproiptv.activities.ShowExternalPlayerListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

public final class LoadExternalPlayersCallable implements Callable {
    public final ShowExternalPlayerListActivity activity;

    public LoadExternalPlayersCallable(ShowExternalPlayerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() {
        ShowExternalPlayerListActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        new ArrayList<>();
        activity.playerApps = new ArrayList<ApplicationInfo>();
        PackageManager packageManager = activity.getPackageManager();
        activity.apps = packageManager == null ? null : packageManager.getInstalledApplications(128);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse("content://media/internal/video/media"), "video/*");
        List<ResolveInfo> queryIntentActivities = activity.getPackageManager().queryIntentActivities(intent, 0);
        Intrinsics.checkNotNullExpressionValue(queryIntentActivities, "packageManager.queryIntentActivities(intent, 0)");
        // There is one entry per matching activity, so a package with several matching activities
        // is added only once.
        List<String> addedPackages = new ArrayList<>();
        for(ResolveInfo resolveInfo: queryIntentActivities) {
            try {
                ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(resolveInfo.activityInfo.packageName, 128);

                Intrinsics.checkNotNullExpressionValue(applicationInfo, "packageManager.getApplicationInfo(info.activityInfo.packageName, PackageManager.GET_META_DATA)");
                // Skip this app itself
                if (!Intrinsics.areEqual(applicationInfo.packageName, "com.velbevel.plumeottpro")) {
                    ArrayList<ApplicationInfo> arrayList2 = activity.playerApps;
                    if (arrayList2 == null) {
                        continue;
                    }
                    // The list of added names keeps the player list free of repeats. Each check is
                    // linear in the number of names already added.
                    if (addedPackages.contains(applicationInfo.packageName)) {
                        continue;
                    }
                    addedPackages.add(applicationInfo.packageName);
                    arrayList2.add(applicationInfo);
                }

            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be resolved is logged and skipped, so one missing package
                // does not stop the loop over the rest.
                e.printStackTrace();
            }
        }
        return Boolean.TRUE;
    }
}
