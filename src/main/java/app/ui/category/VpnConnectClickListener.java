package app.ui.category;

import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.fragments.NigolFragment;
import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity;

import kotlin.jvm.internal.Intrinsics;

public final class VpnConnectClickListener implements View.OnClickListener {
    public final NigolFragment owner;

    public VpnConnectClickListener(NigolFragment nigolFragment) {
        this.owner = nigolFragment;
    }

    @Override
    public final void onClick(View view) {
        NigolFragment this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Opens the VPN screen on top; unlike the user-mode switch, the host activity is not
        // finished.
        this$0.startActivity(new Intent(this$0.getContext(), VPNConnectActivity.class));
    }
}
