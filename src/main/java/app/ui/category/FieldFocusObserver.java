/*
 * Maps an observed integer code from the login screen to a field-error call on one of four inputs.
 * Each code picks which EditText is passed to showFieldError and with which flag.
 */
package app.ui.category;

import android.view.View;
import android.widget.EditText;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.fragments.LoginFragment;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class FieldFocusObserver implements Observer {
    public final LoginFragment owner;

    public FieldFocusObserver(LoginFragment loginFragment) {
        this.owner = loginFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        LoginFragment this$0 = this.owner;
        Integer it = (Integer) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Codes 0 to 3 pass et_name, et_p1, et_p2 and et_p3, each with true. Code 4 passes et_p3
        // again, but with false. Null or any other value changes nothing. A missing fragment view
        // passes null as the field.
        if (it != null && it.intValue() == 0) {
            View view = this$0.getView();
            this$0.showFieldError(view == null ? null : (EditText) view.findViewById(R.id.et_name), true);
        } else if (it != null && it.intValue() == 1) {
            View view2 = this$0.getView();
            this$0.showFieldError(view2 == null ? null : (EditText) view2.findViewById(R.id.et_p1), true);
        } else if (it != null && it.intValue() == 2) {
            View view3 = this$0.getView();
            this$0.showFieldError(view3 == null ? null : (EditText) view3.findViewById(R.id.et_p2), true);
        } else if (it != null && it.intValue() == 3) {
            View view4 = this$0.getView();
            this$0.showFieldError(view4 == null ? null : (EditText) view4.findViewById(R.id.et_p3), true);
        } else if (it != null && it.intValue() == 4) {
            View view5 = this$0.getView();
            this$0.showFieldError(view5 == null ? null : (EditText) view5.findViewById(R.id.et_p3), false);
        }
    }
}
