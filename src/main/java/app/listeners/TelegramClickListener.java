/*
 * Handles a click on the about screen by opening a fixed Telegram link with a VIEW intent.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.AboutActivity;

public final class TelegramClickListener implements View.OnClickListener {

    public final  AboutActivity activity;

    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://t.me/example_support"));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TelegramClickListener(AboutActivity activity) {
        this.activity = activity;
    }
}
