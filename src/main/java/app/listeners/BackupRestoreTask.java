/*
 * Runs one backup or restore pass for the backup screen, choosing the direction from the
 * activity's isBackupMode flag and returning a Boolean that says whether it succeeded. Backup asks
 * BackupManager for a JSON string covering the sections the activity's include flags select, and
 * writes it as one serialized String to the backup file path from AppUtils. Restore reads that
 * String back from the activity's backupPath, parses it as JSON, clears the stores and hands each
 * selected section to a BackupManager restore method. Feedback goes out as toast tasks posted
 * through runOnUiThread, and failures are also printed.
 */
package app.listeners;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.BackUpActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import app.callback.AppUtils;
import app.ui.dialog.BackupManager;
import app.ui.dialog.LongToastTask;
import app.ui.dialog.ShortToastTask;

public final  class BackupRestoreTask implements Callable {
    /**
     * Supplies the mode, the include flags, the restore path and the Context for strings and
     * toasts; it is read when call runs, not at construction.
     */
    public final BackUpActivity activity;

    @Override
    public final Object call() {
        BackUpActivity backUpActivity = this.activity;
        boolean result;
        // True writes a backup file and false restores from backupPath; both branches set result,
        // which call returns boxed as a Boolean.
        if (backUpActivity.isBackupMode) {
            // The six include flags are read once here, so changes on the activity while the task
            // runs do not affect this pass.
            boolean includeFavourites = backUpActivity.includeFavourites;
            boolean includePlaylist = backUpActivity.includePlaylist;
            boolean includeRecentWatch = backUpActivity.includeRecentWatch;
            boolean includeParentalControl = backUpActivity.includeParentalControl;
            boolean includeExternalPlayer = backUpActivity.includeExternalPlayer;
            boolean includeSettings = backUpActivity.includeSettings;
            try {
                String backupFolder = AppUtils.getBackupFolder();
                // A missing backup folder returns false with no toast; the folder is not created
                // here.
                if (!new File(backupFolder).exists()) {
                    result = false;
                } else {
                    String backupFilePath = AppUtils.getBackupFilePath();
                    File backupFile = new File(backupFilePath);
                    // createNewFile returns false when the file already exists, and that result is
                    // ignored; the stream below truncates and overwrites the file either way.
                    backupFile.createNewFile();
                    String backupData = BackupManager.createBackup(backUpActivity, includeFavourites, includePlaylist,
                            includeRecentWatch, includeParentalControl, includeExternalPlayer, includeSettings);
                    // Closing the object stream flushes the serialized String before the file
                    // stream closes; a write failure goes to the catch below.
                    try (FileOutputStream outputStream = new FileOutputStream(backupFilePath);
                         ObjectOutputStream objectOutput = new ObjectOutputStream(outputStream)) {
                        objectOutput.writeObject(backupData);
                    }
                    String message = backUpActivity.getResources().getString(R.string.backup_completed) + backupFilePath;
                    // runOnUiThread runs the toast at once on the UI thread and posts it from any
                    // other thread, so call may run on any thread.
                    backUpActivity.runOnUiThread(new ShortToastTask(backUpActivity, message));
                    result = true;
                }
            } catch (Exception e) {
                // Any exception from the path lookup through the write ends here with a long toast
                // and false.
                String message = backUpActivity.getString(R.string.backup_error);
                backUpActivity.runOnUiThread(new LongToastTask(backUpActivity, message));
                e.printStackTrace();
                result = false;
            }
        } else {
            // Restore uses the same include flags as backup, so a section is applied only when it
            // is both present in the file and selected.
            String backupPath = backUpActivity.backupPath;
            boolean includeFavourites = backUpActivity.includeFavourites;
            boolean includePlaylist = backUpActivity.includePlaylist;
            boolean includeRecentWatch = backUpActivity.includeRecentWatch;
            boolean includeParentalControl = backUpActivity.includeParentalControl;
            boolean includeExternalPlayer = backUpActivity.includeExternalPlayer;
            boolean includeSettings = backUpActivity.includeSettings;

            String content;
            try {
                // The file holds one serialized String (see the backup branch): it is read back
                // the same way, header and modified UTF-8 included.
                String text;
                try (FileInputStream fileInput = new FileInputStream(backupPath);
                     ObjectInputStream input = new ObjectInputStream(fileInput) {
                         // Every class descriptor is rejected, while a top-level String is read
                         // without one, so only a stream holding a bare String or null gets
                         // through; any other object throws InvalidClassException into the catch.
                         @Override
                         protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                             throw new InvalidClassException(desc.getName(), "unexpected class");
                         }
                     }) {
                    // A null object leaves text null, and the indexOf below then throws into the
                    // same catch.
                    text = (String) input.readObject();
                }

                // the JSON payload starts at the first opening brace
                // This skips the serialization header written by backup. For example, header bytes
                // followed by "{...}" leave only "{...}". With no '{' at all, indexOf gives -1 and
                // substring throws, which lands in the catch below.
                content = text.substring(text.indexOf("{"));
            } catch (Exception e) {
                e.printStackTrace();
                String message = backUpActivity.getString(R.string.unable_to_restore);
                backUpActivity.runOnUiThread(new LongToastTask(backUpActivity, message));
                // The empty content makes the length check below return false without a second
                // toast.
                content = "";
            }

            if (content == null || content.length() == 0) {
                result = false;
            } else {
                try {
                    // Malformed JSON throws here and falls to the outer catch, which toasts and
                    // returns false.
                    JSONObject jsonObject = new JSONObject(content);
                    // The multi_users check runs before clearStores, so valid JSON without that
                    // key leaves the existing stores untouched.
                    if (!jsonObject.has("multi_users")) {
                        throw new org.json.JSONException("not a backup");
                    } else {
                        org.json.JSONArray users = jsonObject.getJSONArray("multi_users");
                        BackUpStartListener.clearStores(backUpActivity);
                        // A backup made with no saved profiles has an empty list: the rest is restored all the same.
                        BackupManager.restoreMultiUsers(backUpActivity, users); {
                            if (includeFavourites && jsonObject.has("table_favorite")) {
                                BackupManager.restoreStreams(backUpActivity, jsonObject.getJSONArray("table_favorite"), "favourite");
                            }

                            // Playlist streams and categories share one try, so a failure in the
                            // streams skips the categories; the failure is only printed and result
                            // stays true.
                            if (includePlaylist) {
                                try {
                                    if (jsonObject.has("table_playlist_stream")) {
                                        BackupManager.restoreStreams(backUpActivity, jsonObject.getJSONArray("table_playlist_stream"), "playlist");
                                    }

                                    if (jsonObject.has("table_playlist_categories")) {
                                        BackupManager.restoreCategories(backUpActivity, jsonObject.getJSONArray("table_playlist_categories"),
                                                "table_playlist_categories");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Recent movies go through restoreStreams with the recent_watch_movie
                            // tag and recent series through restoreRecentSeries, again sharing one
                            // try.
                            if (includeRecentWatch) {
                                try {
                                    if (jsonObject.has("table_recent_watches")) {
                                        BackupManager.restoreStreams(backUpActivity, jsonObject.getJSONArray("table_recent_watches"), "recent_watch_movie");
                                    }

                                    if (jsonObject.has("table_series_recent_watch")) {
                                        BackupManager.restoreRecentSeries(backUpActivity, jsonObject.getJSONArray("table_series_recent_watch"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                // External players, parental control and settings each sit in
                                // their own try, so one failing does not stop the others.
                                if (includeExternalPlayer && jsonObject.has("table_external_player")) {
                                    BackupManager.restoreExternalPlayers(backUpActivity, jsonObject.getJSONArray("table_external_player"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (includeParentalControl && jsonObject.has("table_parental_control")) {
                                    // Parental control entries go through restoreCategories and
                                    // are told apart from playlist categories only by the table
                                    // name passed in.
                                    BackupManager.restoreCategories(backUpActivity, jsonObject.getJSONArray("table_parental_control"),
                                            "table_parental_control");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (includeSettings && jsonObject.has("settings")) {
                                    BackupManager.restoreSettings(jsonObject.getJSONObject("settings"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // True means the file parsed and multi_users was restored; section
                        // failures caught above do not change it. For example, a file holding
                        // multi_users and settings, restored with includeSettings false, returns
                        // true after restoring only the users.
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    backUpActivity.runOnUiThread(new LongToastTask(backUpActivity, backUpActivity.getString(R.string.unable_to_restore)));
                    result = false;
                }
            }
        }

        return result;
    }

    public BackupRestoreTask(BackUpActivity activity) {
        this.activity = activity;
    }
}
