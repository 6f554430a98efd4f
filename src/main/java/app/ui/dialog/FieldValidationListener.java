/*
 * Validates a password dialog when its button is clicked. In new-password mode it requires both
 * fields to be filled in and equal, then stores the password in a category model through the
 * category database, calls onOpen and dismisses. Otherwise it compares the entry with the saved
 * password and calls onOpen and dismisses on a match. Each failure marks the offending field
 * through showError and leaves the dialog open.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import app.callbacks.OpenCloseListener;
import app.data.CategoryDb;

public final class FieldValidationListener implements View.OnClickListener {
    public final EditText passwordView;
    public final boolean isNewPassword;
    public final EditText confirmView;
    public final Context context;
    public final OpenCloseListener callBack;
    public final Dialog dialog;
    /**
     * Value the entry is compared with when isNewPassword is false; the confirm field is not read
     * in that mode.
     */
    public final String savedPassword;

    public FieldValidationListener(EditText passwordView, boolean isNewPassword, EditText confirmView, Context context, OpenCloseListener callBack, Dialog dialog, String savedPassword) {
        this.passwordView = passwordView;
        this.isNewPassword = isNewPassword;
        this.confirmView = confirmView;
        this.context = context;
        this.callBack = callBack;
        this.dialog = dialog;
        this.savedPassword = savedPassword;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditText passwordView = this.passwordView;
        boolean isNewPassword = this.isNewPassword;
        EditText confirmView = this.confirmView;
        Context context = this.context;
        OpenCloseListener callBack = this.callBack;
        Dialog dialog = this.dialog;
        String savedPassword = this.savedPassword;
        String password = passwordView.getText().toString();
        if (isNewPassword) {
            // A new password has to be entered twice and both entries must match
            String confirmation = confirmView.getText().toString();
            // Checks stop at the first failure, so an empty password is reported before an empty
            // confirmation; for example "abc" with "abd" reaches the mismatch branch.
            if (TextUtils.isEmpty(password)) {
                showError(context, passwordView, R.string.required);
            } else if (TextUtils.isEmpty(confirmation)) {
                showError(context, confirmView, R.string.required);
            } else if (!password.equals(confirmation)) {
                showError(context, confirmView, R.string.mismatch);
            } else {
                // Only the password is set on a fresh model, and onOpen runs only after the save
                // call returns.
                CategoryModel model = new CategoryModel();
                model.password = password;
                new CategoryDb(context).saveCategory(model, true);
                callBack.onOpen();
                dialog.dismiss();
            }
        } else if (TextUtils.isEmpty(password)) {
            showError(context, passwordView, R.string.required);
        } else if (!password.equals(savedPassword)) {
            // The comparison is exact and case-sensitive; a null saved password never equals a
            // non-empty entry, so that case always ends here.
            showError(context, passwordView, R.string.invalid_password);
        } else {
            callBack.onOpen();
            dialog.dismiss();
        }
    }

    // Shows the message on the field, shakes it and moves the focus to it
    private static void showError(Context context, EditText field, int messageId) {
        field.setError(context.getString(messageId));
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
        field.startAnimation(animation);
        // Both focus calls are made so the field takes focus in touch mode as well as with keys.
        field.requestFocus();
        field.requestFocusFromTouch();
    }
}
