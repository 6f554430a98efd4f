/*
 * Click handler for the create-playlist dialog. It reads the trimmed name from the input field and
 * rejects an empty one with a field error. It then queries table_playlist_categories for a row
 * with the same name under the stored user id. A duplicate shows an error toast; otherwise a
 * CategoryModel is inserted as a playlist category. On success the dialog closes and the playlist
 * dialog reopens for the same stream model and callback.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.callbacks.TriggerListener;
import app.data.AppPreferences;
import app.data.StreamDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Ref;

public final class PlaylistCreateListener implements View.OnClickListener {
    public final EditText inputField;
    public final Context context;
    public final Dialog dialog;
    public final StreamDataModel model;
    /**
     * Holder read at click time; its element is cast to String and stored as the new category's
     * type.
     */
    public final Ref.ObjectRef streamType;
    public final TriggerListener callback;

    public PlaylistCreateListener(EditText editText, Context ctx, Dialog dlg,
                                  StreamDataModel stream, Ref.ObjectRef ref, TriggerListener cb) {
        this.inputField = editText;
        this.context = ctx;
        this.dialog = dlg;
        this.model = stream;
        this.streamType = ref;
        this.callback = cb;
    }

    @Override
    public final void onClick(View v) {
        String playlistName = inputField.getText().toString().trim();
        if (playlistName.length() == 0) {
            inputField.setError(context.getString(R.string.please_enter_the_new_playlist_name));
            // Focus is requested both ways so the field gains focus whether or not the device is
            // in touch mode.
            inputField.requestFocus();
            inputField.requestFocusFromTouch();
            return;
        }
        String type = (String) streamType.element;
        StreamDatabaseHelper helper = new StreamDatabaseHelper(context);
        boolean exists = false;
        Cursor cursor = null;
        try {
            SharedPreferences prefs = AppPreferences.sharedPreferences;
            // Falls back to "-1" when the preferences object is missing or the stored value is
            // null.
            String userId = "-1";
            if (prefs != null) {
                String saved = prefs.getString("userId", "-1");
                if (saved != null) {
                    userId = saved;
                }
            }
            String query = "SELECT *FROM table_playlist_categories WHERE userid=?"
                    + " AND category_name=? LIMIT 1";
            SQLiteDatabase db = helper.getReadableDatabase();
            // The database is kept on the helper so the finally block can close it even when the
            // query throws.
            helper.database = db;
            if (db != null) {
                cursor = db.rawQuery(query, new String[]{userId, playlistName});
            }
            if (cursor != null) {
                cursor.moveToFirst();
            }
            // exists is true only when a row matches both the user id and the name; a null cursor
            // or a query failure leaves it false, so creation goes ahead.
            exists = (cursor == null ? 0 : cursor.getCount()) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase db = helper.database;
            if (db != null) {
                db.close();
            }
        }
        if (exists) {
            String message = context.getString(R.string.playlist_name_exist_error);
            CustomToast.makeCustomToast(AppActivity.Companion.getInstance(), message, 3000, 3).show();
            return;
        }
        CategoryModel category = new CategoryModel();
        category.categoryName = playlistName;
        category.categoryType = type;
        String timestamp;
        try {
            // The category id is the local time to the second in yyyyMMddHHmmss form, a 14-digit
            // string; if formatting throws, the id is the empty string.
            timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    .format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            timestamp = "";
        }
        category.categoryId = timestamp;
        ArrayList<CategoryModel> list = new ArrayList<>();
        list.add(category);
        // A second helper instance performs the insert after the first one's database was closed
        // in finally; any return value above 0 counts as success.
        if (new StreamDatabaseHelper(context).insertCategories(list, "playlist_category", false) > 0L) {
            String message = context.getString(R.string.playlist_successfully_created);
            CustomToast.makeCustomToast(AppActivity.Companion.getInstance(), message, 2000, 1).show();
            dialog.dismiss();
            PlaylistDialogs.showPlaylistDialog(context, model, callback);
        } else {
            // On failure the dialog stays open with the entered name still in the field.
            String message = context.getString(R.string.error_add_playlist_data);
            CustomToast.makeCustomToast(AppActivity.Companion.getInstance(), message, 3000, 3).show();
        }
    }
}
