/*
 * Applies a category rename entered in a dialog. An empty entry puts a required error on the field
 * and returns with the dialog still open. Otherwise the new name goes into the model, then into
 * the playlist categories row that matches the stored user id and the category id. On success the
 * database is closed, the callback's onAction runs and the dialog is dismissed.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import app.callbacks.ActionCallBack;
import app.data.AppPreferences;
import app.data.StreamDatabaseHelper;

public final class RenameCategoryListener implements View.OnClickListener {
    public final EditText editText;
    public final Activity context;
    public final CategoryModel model;
    public final ActionCallBack callBack;
    public final Dialog dialog;

    public RenameCategoryListener(EditText editText, Activity activity, CategoryModel categoryModel, ActionCallBack actionCallBack, Dialog dialog) {
        this.editText = editText;
        this.context = activity;
        this.model = categoryModel;
        this.callBack = actionCallBack;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditText editText = this.editText;
        Activity context = this.context;
        CategoryModel model = this.model;
        ActionCallBack callBack = this.callBack;
        Dialog dialog = this.dialog;
        String text = String.valueOf(editText == null ? null : editText.getText());
        // Only the length is checked, so text made of spaces counts as a valid name.
        boolean isEmpty = text.length() == 0;
        if (isEmpty) {
            if (editText != null) {
                editText.setError(context.getString(R.string.required));
            }
            if (editText != null) {
                editText.requestFocus();
            }
            if (editText != null) {
                editText.requestFocusFromTouch();
            }
            // Keep the dialog open so the error on the field can be seen.
            return;
        } else {
            // The model is renamed before the write and gets its old name back if the update
            // fails.
            String oldName = model.categoryName;
            model.categoryName = text;
            StreamDatabaseHelper streamDatabaseHelper = new StreamDatabaseHelper(context);
            try {
                // The open handle is kept on the helper's database field so each exit path below
                // can close it.
                streamDatabaseHelper.database = streamDatabaseHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("category_name", model.categoryName);
                SQLiteDatabase database = streamDatabaseHelper.database;
                if (database != null) {
                    // The where clause is built by concatenation, with the user id quoted and the
                    // category id unquoted, e.g. userid='7' AND category_id=12.
                    StringBuilder query = new StringBuilder().append("userid='");
                    SharedPreferences sharedPreferences = AppPreferences.preferences;
                    // Falls back to "-1" when preferences are not loaded or hold no user id, so
                    // the filter then matches user id -1.
                    String userId = "-1";
                    if (sharedPreferences != null) {
                        String savedUserId = sharedPreferences.getString("userId", "-1");
                        if (savedUserId != null) {
                            userId = savedUserId;
                        }
                    }
                    query.append(userId);
                    query.append("' AND category_id=");
                    query.append((Object) model.categoryId);
                    // No selection arguments are passed because the values are already inside the
                    // clause text.
                    database.update("table_playlist_categories", contentValues, query.toString(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                model.categoryName = oldName;
                SQLiteDatabase database = streamDatabaseHelper.database;
                if (database != null) {
                    database.close();
                }
                return;
            } catch (Throwable throwable) {
                SQLiteDatabase database = streamDatabaseHelper.database;
                if (database != null) {
                    database.close();
                }
                throw throwable;
            }
            // Reached after a normal write, and also when no database handle was obtained.
            SQLiteDatabase database = streamDatabaseHelper.database;
            if (database != null) {
                database.close();
            }
            callBack.onAction();
        }
        // Only the successful rename path gets here, since the empty-text and failure paths return
        // first.
        dialog.dismiss();
    }
}
