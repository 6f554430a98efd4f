/*
 * Toggles whether the et_p2 input shows its text or masks it, and swaps the ic_eyes icon to match.
 * The fragment's loginPending flag holds the current state. The value read before flipping picks
 * the branch: true masks the text and shows ic_eye_hide; false reveals the text and shows ic_eye.
 */
package app.ui.category;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.fragments.LoginFragment;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordToggleListener implements View.OnClickListener {
    public final LoginFragment owner;

    public PasswordToggleListener(LoginFragment loginFragment) {
        this.owner = loginFragment;
    }

    @Override
    public final void onClick(View view) {
        LoginFragment this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The old value must be read before it is flipped. Each click inverts the flag, so two
        // clicks return both the flag and the field to where they started.
        boolean previousState = this$0.getLoginPending();
        this$0.setLoginPending(!previousState);
        if (previousState) {
            // The icon can only change when a Context exists, but the transformation method below
            // is applied either way.
            Context context = this$0.getContext();
            if (context != null) {
                View view2 = this$0.getView();
                ImageView imageView = view2 == null ? null : (ImageView) view2.findViewById(R.id.ic_eyes);
                if (imageView != null) {
                    imageView.setImageDrawable(context.getDrawable(R.drawable.ic_eye_hide));
                }
            }
            View view3 = this$0.getView();
            EditText editText = view3 != null ? (EditText) view3.findViewById(R.id.et_p2) : null;
            if (editText != null) {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else {
            View view4 = this$0.getView();
            EditText editText2 = view4 == null ? null : (EditText) view4.findViewById(R.id.et_p2);
            if (editText2 != null) {
                editText2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            Context context2 = this$0.getContext();
            if (context2 != null) {
                View view5 = this$0.getView();
                ImageView imageView2 = view5 == null ? null : (ImageView) view5.findViewById(R.id.ic_eyes);
                if (imageView2 != null) {
                    imageView2.setImageDrawable(context2.getDrawable(R.drawable.ic_eye));
                }
            }
        }
    }
}
