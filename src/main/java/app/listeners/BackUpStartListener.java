/*
 * Starts a backup or a restore when the start button is clicked. The click handler first copies
 * each section checkbox into the activity's include flags, then checks the selected path in
 * restore mode, and then calls runBackup. The static clearStores empties the local databases and
 * caches that a restore refills. It reads those same include flags, so they must be set before it
 * runs.
 */
package app.listeners;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.activities.BackUpActivity;

import app.callback.AppUtils;
import app.data.CategoryDb;
import app.data.ExternalPlayerDatabase;
import app.data.MultiUserDatabase;
import app.data.RecentWatchDatabase;
import app.data.StreamDatabaseHelper;
import app.ui.dialog.AppUtilsKt;
import app.ui.dialog.CustomToast;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class BackUpStartListener implements View.OnClickListener
{
    public final BackUpActivity activity;

    @Override
    public final void onClick(View view) {
        BackUpActivity backUpActivity = this.activity;
        Intrinsics.checkNotNullParameter(backUpActivity, "this$0");
        // If storage permission is not granted, the click does nothing here, and no flags or paths
        // are read.
        if (AppUtils.checkStoragePermission(backUpActivity)) {
            CheckBox checkBox = (CheckBox) backUpActivity.findViewById(R.id.checkboxFavorite);
            // A checkbox missing from the layout counts as checked. The same default of true is
            // used for all six sections.
            backUpActivity.includeFavourites = checkBox == null ? true : checkBox.isChecked();
            CheckBox checkBox2 = (CheckBox) backUpActivity.findViewById(R.id.checkboxPlaylist);
            backUpActivity.includePlaylist = checkBox2 == null ? true : checkBox2.isChecked();
            CheckBox checkBox3 = (CheckBox) backUpActivity.findViewById(R.id.checkboxRecentWatch);
            backUpActivity.includeRecentWatch = checkBox3 == null ? true : checkBox3.isChecked();
            CheckBox checkBox4 = (CheckBox) backUpActivity.findViewById(R.id.checkboxExternalPlayer);
            backUpActivity.includeExternalPlayer = checkBox4 == null ? true : checkBox4.isChecked();
            CheckBox checkBox5 = (CheckBox) backUpActivity.findViewById(R.id.checkboxParentalControl);
            backUpActivity.includeParentalControl = checkBox5 == null ? true : checkBox5.isChecked();
            CheckBox checkBox6 = (CheckBox) backUpActivity.findViewById(R.id.checkboxSettings);
            backUpActivity.includeSettings = checkBox6 == null ? true : checkBox6.isChecked();
            // Backup mode skips all path checks. Only a restore needs a file to read from.
            if (!backUpActivity.isBackupMode) {
                // Outside backup mode a selected, existing file is required; stored data is cleared first
                if ((backUpActivity.backupPath.length() == 0 ? 1 : 0) != 0) {
                    String string = backUpActivity.getString(R.string.please_select_file);
                    // Shows the toast for 3000 ms using the application context, not the activity.
                    CustomToast.makeCustomToast(AppActivity.getAppContext(), string, 3000, 3).show();
                } else if (!new File(backUpActivity.backupPath).exists()) {
                    String string2 = backUpActivity.getString(R.string.please_select_file);
                    CustomToast.makeCustomToast(AppActivity.getAppContext(), string2, 3000, 3).show();
                } else {
                    // The stores are cleared by the task once the file has been read and checked
                    // (clearStores below), so a damaged file leaves them as they were.
                    backUpActivity.runBackup();
                }
            } else {
                backUpActivity.runBackup();
            }
        }
    }

    /** Clears the stores a restore writes back (run by BackupRestoreTask once the file is valid). */
    public static void clearStores(BackUpActivity backUpActivity) {
        // The checked stores are cleared before the restore. An exception from any step except
        // the external player block stops the sequence, leaving some stores emptied
        // and others not.
        AppUtilsKt.clearAllCategoryData();
        // Sections left unchecked keep their rows; the imported streams go (they are imported again).
        SQLiteDatabase streams = new StreamDatabaseHelper(backUpActivity).getWritableDatabase();
        // These five stream tables are emptied whatever the checkboxes say. Only the playlist and
        // favourite tables below depend on the flags.
        for (String table : new String[]{"table_movies_stream", "table_series_stream", "table_live_stream", "table_categories", "table_back_drop"}) streams.delete(table, null, null);
        if (backUpActivity.includePlaylist) { streams.delete("table_playlist_stream", null, null); streams.delete("table_playlist_categories", null, null); }
        if (backUpActivity.includeFavourites) streams.delete("table_favorite", null, null);
        // Closed before any other database is opened, so the handle is not kept through the
        // remaining steps.
        streams.close();
        // The multi-user table is reset on every restore, with no checkbox guarding it.
        new MultiUserDatabase(backUpActivity).resetTable();
        if (backUpActivity.includeExternalPlayer) {
        ExternalPlayerDatabase externalPlayerDatabase = new ExternalPlayerDatabase(backUpActivity);
        // Opens a writable handle only if the helper does not already hold one.
        if (externalPlayerDatabase.database == null) {
            externalPlayerDatabase.database = externalPlayerDatabase.getWritableDatabase();
        }
        try {
            SQLiteDatabase database = externalPlayerDatabase.database;
            if (database != null) {
                // Dropping the table and then calling onCreate leaves it empty with its schema
                // rebuilt, rather than deleting the rows.
                database.execSQL(Intrinsics.stringPlus("DROP TABLE IF EXISTS ", externalPlayerDatabase.tableName));
                externalPlayerDatabase.onCreate(database);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            SQLiteDatabase database3 = externalPlayerDatabase.database;
            if (database3 != null) {
                database3.close();
            }
        }
        }
        // The category cache is cleared on every call, just like clearAllCategoryData at the
        // start.
        AppUtilsKt.clearCategoryCache();
        // Recent-watch tables are dropped only when that section is included. Otherwise their rows
        // survive the restore.
        if (backUpActivity.includeRecentWatch) new RecentWatchDatabase(backUpActivity).dropAllTables();
        if (backUpActivity.includeParentalControl) new CategoryDb(backUpActivity).clearTable();
    }

    public BackUpStartListener(BackUpActivity backUpActivity) {
        this.activity = backUpActivity;
    }
}
