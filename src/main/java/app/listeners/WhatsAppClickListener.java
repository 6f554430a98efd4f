/*
 * Handles a click on the about screen by opening a chat link directly in the WhatsApp app with a
 * VIEW intent.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.AboutActivity;

public final class WhatsAppClickListener implements View.OnClickListener {

    public final  AboutActivity activity;

    @Override
    public final void onClick(View view) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        try {
            // Pinning the intent to the WhatsApp package means it resolves only when that app is
            // installed. Otherwise resolveActivity returns null and the click does nothing, rather
            // than opening a browser.
            intent.setPackage("com.whatsapp");
            intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=+15550100000"));
            if (intent.resolveActivity(packageManager) != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WhatsAppClickListener(AboutActivity activity) {
        this.activity = activity;
    }
}
