/*
 * Flips the edit profile screen's passwordVisible flag and makes the et_p2 field and the ic_eyes
 * icon follow it. When the flag is true, the text is plain and the icon is ic_eye; when it is
 * false, the text is masked and the icon is ic_eye_hide.
 */
package app.listeners;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.EditProfileActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordVisibilityClickListener implements View.OnClickListener {
    public final EditProfileActivity activity;

    public PasswordVisibilityClickListener(EditProfileActivity editProfileActivity) {
        this.activity = editProfileActivity;
    }

    @Override
    public final void onClick(View view) {
        EditProfileActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The flag is flipped and stored first, so the branch below reflects the state after this
        // click; starting from false, one tap shows the text.
        boolean z = !this$0.passwordVisible;
        this$0.passwordVisible = z;

        if (z) {
            EditText editText = (EditText) this$0.findViewById(R.id.et_p2);
            if (editText != null) {
                // HideReturnsTransformationMethod shows characters as typed, apart from hiding
                // carriage returns.
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            ImageView imageView = (ImageView) this$0.findViewById(R.id.ic_eyes);
            if (imageView != null) {
                imageView.setImageDrawable(this$0.getDrawable(R.drawable.ic_eye));
            }
        } else {
            ImageView imageView2 = (ImageView) this$0.findViewById(R.id.ic_eyes);
            if (imageView2 != null) {
                imageView2.setImageDrawable(this$0.getDrawable(R.drawable.ic_eye_hide));
            }
            EditText editText2 = (EditText) this$0.findViewById(R.id.et_p2);
            if (editText2 != null) {
                // Each view is null-checked on its own, so a layout missing one of them still
                // updates the other.
                editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }
}
