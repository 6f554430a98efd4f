/*
 * Leaves the login screen for one of two activities chosen by an observed Boolean. true opens
 * MultiUserActivity, and false opens ImportActivity.
 */
package app.ui.category;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.zenvizo.xtreamproiptv.activities.ImportActivity;
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity;
import com.zenvizo.xtreamproiptv.fragments.LoginFragment;

import kotlin.jvm.internal.Intrinsics;

public final class UserModeObserver implements Observer {
    public final LoginFragment owner;

    public UserModeObserver(LoginFragment loginFragment) {
        this.owner = loginFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        LoginFragment this$0 = this.owner;
        Boolean it = (Boolean) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        Intent intent = it.booleanValue() ? new Intent(this$0.getActivity(), MultiUserActivity.class) : new Intent(this$0.getActivity(), ImportActivity.class);
        // These flags start the target in a new task and clear the existing one, so back
        // navigation cannot return to the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Activity activity = this$0.getActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }
        // The activity is fetched a second time and finished after startActivity. A detached
        // fragment skips both steps.
        Activity activity2 = this$0.getActivity();
        if (activity2 != null) {
            activity2.finish();
        }
    }
}
