/*
 * Handles a click on the other-apps screen by opening one fixed app's store page over https with a
 * VIEW intent.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ui.dialog.CustomToast;
import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.activities.OtherAppActivity;

public final class OpenPlayStoreClickListener implements View.OnClickListener {

    public final  OtherAppActivity activity;

    @Override
    public final void onClick(View view) {
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.diary")));
        } catch (Exception e) {
            e.printStackTrace();
            String string = activity.getString(R.string.device_not_supported);
            CustomToast.makeCustomToast(AppActivity.getAppContext(), string, 3000, 3).show();
        }
    }

    public OpenPlayStoreClickListener(OtherAppActivity activity) {
        this.activity = activity;
    }
}
