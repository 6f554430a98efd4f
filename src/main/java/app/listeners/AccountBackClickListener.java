/*
 * Handles a tap on the account screen's back control by passing it to the activity's back-press
 * dispatcher, so any registered back callbacks run just as they would for the system back key.
 */
package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.AccountInfoActivity;

public final class AccountBackClickListener implements View.OnClickListener {

    public final  AccountInfoActivity activity;

    @Override
    public final void onClick(View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    public AccountBackClickListener(AccountInfoActivity activity) {
        this.activity = activity;
    }
}
