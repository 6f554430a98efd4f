/*
 * Shows or dismisses the shared LoadingDialog according to an observed Boolean from the login
 * screen.
 */
package app.ui.category;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.zenvizo.xtreamproiptv.fragments.LoginFragment;

import app.ui.dialog.LoadingDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressVisibilityObserver implements Observer {
    public final LoginFragment owner;

    public ProgressVisibilityObserver(LoginFragment loginFragment) {
        this.owner = loginFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        LoginFragment this$0 = this.owner;
        Boolean isProgressbarShow = (Boolean) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A null value makes this check throw, so the observer expects only non-null Booleans.
        Intrinsics.checkNotNullExpressionValue(isProgressbarShow, "isProgressbarShow");
        if (isProgressbarShow.booleanValue()) {
            FragmentActivity activity = this$0.getActivity();
            // Showing needs a host activity, so when the fragment is detached nothing is shown.
            // Dismissing needs no activity and always runs for false.
            if (activity != null) {
                LoadingDialog.INSTANCE.show(activity);
                return;
            }
            return;
        }
        LoadingDialog.INSTANCE.dismiss();
    }
}
