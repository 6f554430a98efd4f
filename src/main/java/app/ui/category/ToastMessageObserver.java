/*
 * Shows a custom toast whose text is the string resource named by the observed Integer.
 */
package app.ui.category;

import androidx.lifecycle.Observer;

import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.fragments.LoginFragment;

import app.ui.dialog.CustomToast;

import kotlin.jvm.internal.Intrinsics;

public final class ToastMessageObserver implements Observer {
    public final LoginFragment owner;

    public ToastMessageObserver(LoginFragment loginFragment) {
        this.owner = loginFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        LoginFragment this$0 = this.owner;
        Integer it = (Integer) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // The value is used as a string resource id and resolved through the fragment. The toast
        // is built on the application-wide context, so it does not depend on the fragment's
        // activity.
        CustomToast.makeCustomToast(AppActivity.Companion.getAppContext(), this$0.getString(it.intValue()), 3000, 3).show();
    }
}
