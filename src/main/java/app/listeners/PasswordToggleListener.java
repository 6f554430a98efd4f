/*
 * Toggles the login password field between plain and masked text on each click. The state lives in
 * the activity's isActive flag. The handler flips that flag and then applies the matching
 * transformation method and eye icon to the password field and icon views.
 */
package app.listeners;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.LoginActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordToggleListener implements View.OnClickListener
{
    public final LoginActivity activity;

    @Override
    public final void onClick(View view) {
        LoginActivity loginActivity = this.activity;
        int i = LoginActivity.DEFAULT_STATE;
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        // Toggle password visibility and swap the eye icon
        boolean z = !loginActivity.isActive;
        // The flipped value is stored before the views change, so the next click always reverses
        // this one. For example, false becomes true, which shows the text.
        loginActivity.isActive = z;
        if (z) {
            EditText editText = (EditText) loginActivity.findViewById(R.id.et_p2);
            if (editText != null) {
                // HideReturnsTransformationMethod shows the characters as typed, so the password
                // is readable.
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            ImageView imageView = (ImageView) loginActivity.findViewById(R.id.ic_eyes);
            if (imageView != null) {
                imageView.setImageDrawable(loginActivity.getDrawable(R.drawable.ic_eye));
                // Returns early to skip the masking branch below. A missing icon view is simply
                // not updated.
                return;
            }
            return;
        }
        // Reached when isActive is now false. The field is masked again and the icon switches to
        // the hide variant.
        ImageView imageView2 = (ImageView) loginActivity.findViewById(R.id.ic_eyes);
        if (imageView2 != null) {
            imageView2.setImageDrawable(loginActivity.getDrawable(R.drawable.ic_eye_hide));
        }
        EditText editText2 = (EditText) loginActivity.findViewById(R.id.et_p2);
        if (editText2 != null) {
            // PasswordTransformationMethod replaces each character with a dot. A missing field or
            // icon is skipped separately.
            editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public PasswordToggleListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
