/*
 * Click handler on the folder-detail screen that sends a tap through the activity's back-press
 * dispatcher, so the tap acts like the system back key, including any back callbacks registered on
 * that activity.
 */
package app.actions;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.ndplayer.activities.DetailActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DetailClickListener implements View.OnClickListener {
    public final DetailActivity activity;

    public DetailClickListener(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity detailActivity = this.activity;
        Intrinsics.checkNotNullParameter(detailActivity, "this$0");
        detailActivity.getOnBackPressedDispatcher().onBackPressed();
    }
}
