/*
 * Routes a tap on the stream screen's back control through the activity's back handling, so
 * enabled callbacks run before the default back behaviour.
 */
package app.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Back click handler. All work goes to the activity's back dispatcher.
 */
public final class StreamWithCatBackListener implements View.OnClickListener {
    public final StreamWithCatActivity activity;

    public StreamWithCatBackListener(StreamWithCatActivity streamWithCatActivity) {
        this.activity = streamWithCatActivity;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getOnBackPressedDispatcher().onBackPressed();
    }
}
