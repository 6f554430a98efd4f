/*
 * Validates and saves a new parental-control password when the change button is tapped. It reads
 * three text fields and checks them in a fixed order: each must be non-empty, and the new and
 * confirm values must match. The first failure is shown as an error on the matching field. Only
 * when every check passes is the old password compared with the one stored in CategoryDb. On a
 * match, the password row for the current user is updated, followed by a success or failure toast.
 */
package app.ui.category;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velbevel.plumeottpro.R;

import app.data.AppPreferences;
import app.data.CategoryDb;
import app.helpers.RecyclerAdapterHelper;

import kotlin.jvm.internal.Intrinsics;

public final class ChangePasswordClickListener implements View.OnClickListener {
    public final ParentalPasswordFragment owner;

    public ChangePasswordClickListener(ParentalPasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ParentalPasswordFragment fragment = owner;
        View oldRoot = fragment.getView();
        EditText oldPasswordText = (EditText) (oldRoot == null ? null : oldRoot.findViewById(R.id.etOldPassword));
        // String.valueOf turns a missing field into the text "null", so a missing field does not
        // count as empty in the checks below.
        String old = String.valueOf(oldPasswordText == null ? null : oldPasswordText.getText());
        View newRoot = fragment.getView();
        EditText newPasswordText = (EditText) (newRoot == null ? null : newRoot.findViewById(R.id.etNewPassword));
        String newPassword = String.valueOf(newPasswordText == null ? null : newPasswordText.getText());
        View confirmRoot = fragment.getView();
        EditText confirmPasswordText = (EditText) (confirmRoot == null ? null : confirmRoot.findViewById(R.id.etConfirmPassword));
        String confirmPassword = String.valueOf(confirmPasswordText == null ? null : confirmPasswordText.getText());
        // The checks stop at the first failure, so one tap flags at most one field; with old and
        // new filled but confirm blank, for example, only the confirm field is flagged.
        if (TextUtils.isEmpty(old)) {
            View root = fragment.getView();
            RecyclerAdapterHelper.showFieldError(fragment, R.string.required, "getString(R.string.required)",
                    (EditText) (root != null ? root.findViewById(R.id.etOldPassword) : null));
        } else if (TextUtils.isEmpty(newPassword)) {
            View root = fragment.getView();
            RecyclerAdapterHelper.showFieldError(fragment, R.string.required, "getString(R.string.required)",
                    (EditText) (root != null ? root.findViewById(R.id.etNewPassword) : null));
        } else if (TextUtils.isEmpty(confirmPassword)) {
            View root = fragment.getView();
            RecyclerAdapterHelper.showFieldError(fragment, R.string.required, "getString(R.string.required)",
                    (EditText) (root != null ? root.findViewById(R.id.etConfirmPassword) : null));
        } else if (!Intrinsics.areEqual(newPassword, confirmPassword)) {
            View root = fragment.getView();
            RecyclerAdapterHelper.showFieldError(fragment, R.string.mismatch, "getString(R.string.mismatch)",
                    (EditText) (root != null ? root.findViewById(R.id.etConfirmPassword) : null));
        } else {
            CategoryDb db = new CategoryDb(fragment.getContext());
            // A wrong old password returns here, before the writable database is opened.
            if (!Intrinsics.areEqual(old, db.getPassword(""))) {
                View root = fragment.getView();
                RecyclerAdapterHelper.showFieldError(fragment, R.string.invalid_password, "getString(R.string.invalid_password)",
                        (EditText) (root != null ? root.findViewById(R.id.etOldPassword) : null));
                return;
            }
            db.database = db.getWritableDatabase();
            // The count starts at -1 so that an exception during the update still counts as a
            // failure below; a null database sets it to 0, which is also a failure.
            int updatedRows = -1;
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("password", newPassword);
                SQLiteDatabase database = db.database;
                if (database == null) {
                    updatedRows = 0;
                } else {
                    String tableName = "table_parental_controls_password";
                    SharedPreferences preferences = AppPreferences.preferences;
                    // Rows are matched on the stored userId preference, falling back to "-1" when
                    // the preferences object or the value is missing.
                    String userId = "-1";
                    if (preferences != null) {
                        String storedUserId = preferences.getString("userId", "-1");
                        if (storedUserId != null) {
                            userId = storedUserId;
                        }
                    }
                    updatedRows = database.update(tableName, contentValues, "userid=?", new String[]{userId});
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // The database is closed whether the update succeeded or threw.
                SQLiteDatabase database = db.database;
                if (database != null) {
                    database.close();
                }
            }
            // Success needs at least one changed row; zero rows, such as when no row matches this
            // user, shows the retry toast.
            if (updatedRows > 0) {
                RecyclerAdapterHelper.showToast(fragment.getString(R.string.password_update_success_message), 2000, 1);
            } else {
                RecyclerAdapterHelper.showToast("Something went wrong, Please try again", 3000, 3);
            }
        }
    }
}
