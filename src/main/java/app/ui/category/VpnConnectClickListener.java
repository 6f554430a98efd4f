/*
 * Opens VPNConnectActivity when the attached view is clicked on the login screen.
 */
package app.ui.category;

import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.fragments.LoginFragment;
import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity;

import kotlin.jvm.internal.Intrinsics;

public final class VpnConnectClickListener implements View.OnClickListener {
    public final LoginFragment owner;

    public VpnConnectClickListener(LoginFragment loginFragment) {
        this.owner = loginFragment;
    }

    @Override
    public final void onClick(View view) {
        LoginFragment this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The launch goes through the fragment's own startActivity, using the fragment's Context
        // for the Intent.
        this$0.startActivity(new Intent(this$0.getContext(), VPNConnectActivity.class));
    }
}
