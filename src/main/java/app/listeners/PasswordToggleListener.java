package app.listeners;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.nigolActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for the password eye icon. The activity's isActive holds the current state and
 * flips on every click.
 */
public final class PasswordToggleListener implements View.OnClickListener
{
    public final nigolActivity activity;

    @Override
    public final void onClick(View view) {
        nigolActivity nigolactivity = this.activity;
        int i = nigolActivity.DEFAULT_STATE;
        Intrinsics.checkNotNullParameter(nigolactivity, "this$0");
        // Toggle password visibility and swap the eye icon
        boolean z = !nigolactivity.isActive;
        nigolactivity.isActive = z;
        // True shows the password as plain text with ic_eye. False masks it again with
        // ic_eye_hide.
        if (z) {
            EditText editText = (EditText) nigolactivity.findViewById(R.id.et_p2);
            if (editText != null) {
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            ImageView imageView = (ImageView) nigolactivity.findViewById(R.id.ic_eyes);
            if (imageView != null) {
                imageView.setImageDrawable(nigolactivity.getDrawable(R.drawable.ic_eye));
                // These returns only skip the masking branch below. A missing field or icon is
                // skipped on its own, without error.
                return;
            }
            return;
        }
        ImageView imageView2 = (ImageView) nigolactivity.findViewById(R.id.ic_eyes);
        if (imageView2 != null) {
            imageView2.setImageDrawable(nigolactivity.getDrawable(R.drawable.ic_eye_hide));
        }
        EditText editText2 = (EditText) nigolactivity.findViewById(R.id.et_p2);
        if (editText2 != null) {
            editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public PasswordToggleListener(nigolActivity nigolactivity) {
        this.activity = nigolactivity;
    }
}
