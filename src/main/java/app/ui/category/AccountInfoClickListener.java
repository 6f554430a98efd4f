/*
 * Handles a tap on the account-info entry of a ProfileFragment by closing the fragment's drawer
 * and then opening AccountInfoActivity with the fragment's context.
 */
package app.ui.category;

import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.AccountInfoActivity;

public final class AccountInfoClickListener implements View.OnClickListener {
    public final ProfileFragment owner;

    public AccountInfoClickListener(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ProfileFragment fragment = this.owner;
        // The drawer is closed before the new screen is started.
        fragment.closeDrawer();
        fragment.startActivity(new Intent(fragment.getContext(), AccountInfoActivity.class));
    }
}
