/*
 * Makes a tap on the account info screen's back control act like the system back key, so callbacks
 * registered with the activity take the press before the default back behaviour runs.
 */
package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.AccountInfoActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Back click handler. All work goes to the activity's back dispatcher.
 */
public final class AccountInfoBackListener implements View.OnClickListener {
    public final AccountInfoActivity activity;

    public AccountInfoBackListener(AccountInfoActivity accountInfoActivity) {
        this.activity = accountInfoActivity;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity this$0 = this.activity;
        // Throws at click time if the listener was built with a null activity.
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getOnBackPressedDispatcher().onBackPressed();
    }
}
