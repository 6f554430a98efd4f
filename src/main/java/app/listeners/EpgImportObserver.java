/*
 * Reacts to an observed change by recording today's date as the EPG load date in shared
 * preferences, then moving from the import screen to the dashboard.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;

import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.ImportEPGActivity;

import app.callback.AppUtils;
import app.data.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class EpgImportObserver implements androidx.lifecycle.Observer<Object> {
    public final ImportEPGActivity activity;

    public EpgImportObserver(ImportEPGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        ImportEPGActivity activity = this.activity;
        Boolean bool = (Boolean) obj;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String currentDate = AppUtils.getCurrentDate();
        // When the shared editor is null the date is not saved, but the switch to the dashboard
        // still happens.
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            editor.putString("epgdataloadeddate", currentDate);
        }
        SharedPreferences.Editor editor2 = AppPreferences.editor;
        if (editor2 != null) {
            editor2.apply();
        }
        // Finishing after starting the dashboard removes the import screen from the back stack, so
        // back does not return to it.
        activity.startActivity(new Intent(activity, DashboardActivity.class));
        activity.finish();
    }
}
