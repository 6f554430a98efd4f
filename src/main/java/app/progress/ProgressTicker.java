/*
 * Runnable that a TimerViewModel posts to its Handler. Each run adds one to the view model's
 * tickCount, publishes the count as the progress value and posts itself again 70 ms later while
 * the count is at most 140. At tick 120 it removes that pending post and sets timeUp to true, so
 * ticking stops after about 120 × 70 = 8400 ms.
 */
package app.progress;

import android.os.Handler;

import app.ui.dialog.AppUtilsKt;

/**
 * Advances the progress value on every tick and reports when the timer is done
 *
 */

public final class ProgressTicker implements Runnable {
    public final TimerViewModel owner;

    @Override
    public final void run() {
        TimerViewModel timerViewModel = owner;
        int i = timerViewModel.tickCount + 1;
        timerViewModel.tickCount = i;
        timerViewModel.progress.setValue(AppUtilsKt.integerToFloat(i));
        // The repost happens only while tickRunnable is set, and it comes before the tick-120
        // check so that check can cancel it.
        if (timerViewModel.tickCount <= 140 && timerViewModel.tickRunnable != null) {
            Handler handler = timerViewModel.handler;
            (handler == null ? null : Boolean.valueOf(handler.postDelayed(timerViewModel.tickRunnable, 70L))).booleanValue();
        }
        // Exactly 120: the post made a few lines above is removed here, so the 140 limit is not
        // reached from this path.
        if (timerViewModel.tickCount == 120) {
            if (timerViewModel.tickRunnable != null) {
                Handler handler2 = timerViewModel.handler;
                if (handler2 != null) {
                    handler2.removeCallbacks(timerViewModel.tickRunnable);
                }
            }
            timerViewModel.timeUp.setValue(Boolean.TRUE);
        }
    }

    public ProgressTicker(TimerViewModel timerViewModel){
        this.owner = timerViewModel;
    }
}
