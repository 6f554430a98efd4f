/*
 * A 20-second watchdog (5 * 4 * 1000 ms, ticking each second) that does not depend on
 * durationMillis. Once it sees downloadStarted, it cancels itself and starts
 * RecordingProgressTimer for the full duration. If it runs out, it reports failure only when
 * failed is set and toasts are not suppressed.
 */
package app.ui.dialog

import android.content.Context
import android.os.CountDownTimer
import android.util.Log

class RecordingTimer(
     private val durationMillis: Long,
    private val context: Context
) : CountDownTimer(5 * 4 * 1000, 1000) {
    override fun onFinish() {
        cancel()
        if (!RecordingManager.suppressToasts) {
            if (RecordingManager.failed) {
                RecordingManager.showStatusNotification(context, "failed")
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        Log.e("onTick", "Testing:$millisUntilFinished")
        if (RecordingManager.downloadStarted) {
            Log.e("download started", "Testing:$millisUntilFinished")
            cancel()
            RecordingManager.progressTimer = RecordingProgressTimer(context, durationMillis)
            RecordingManager.progressTimer?.start()
        }
    }


}
