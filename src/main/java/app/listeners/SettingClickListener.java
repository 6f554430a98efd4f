/*
 * Click handler for the settings screen. A click sends a back press through that activity's
 * dispatcher, so registered back callbacks can intercept it before the screen closes.
 */
package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.SettingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingClickListener implements View.OnClickListener
{
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        ComponentActivity settingActivity = this.activity;
        // Throws straight away if the stored activity is null.
        Intrinsics.checkNotNullParameter(settingActivity, "this$0");
        settingActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    public SettingClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }
}
