/*
 * Counts down the full recording duration in one-second ticks. On each tick it rewrites the
 * ongoing notification with id 12345 to show elapsed time against the total, and it stores
 * processing as the current status. It stops early once RecordingManager.completed is set; on
 * finish it clears all recording notifications and sets recordingFinished.
 */
package app.ui.dialog

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import com.velbevel.plumeottpro.R
import app.data.AppPreferences

class RecordingProgressTimer(
    private val context: Context,
    private val durationMillis: Long
) : CountDownTimer(durationMillis, 1000) {
    override fun onFinish() {
        RecordingManager.notificationManager?.cancelAll()
        RecordingManager.progressTimer?.cancel()
        RecordingManager.recordingFinished = true
    }

    override fun onTick(millisUntilFinished: Long) {
        // Post-increment returns the stored count before advancing it, so with the counter at 1
        // the first tick shows 00:00:01.
        val elapsedTimeSeconds = (RecordingManager.tickCounter[0]++)
        // This is the total length and stays the same on every tick: 3600000 ms gives 3600, shown
        // as 01:00:00.
        val remainingTimeSeconds = durationMillis / 1000

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val CHANNEL_ID = "ksjadf87"
            RecordingManager.notification = Notification.Builder(context)
                .setContentTitle("Recording.. ${RecordingManager.formatDuration(elapsedTimeSeconds)} - ${RecordingManager.formatDuration(remainingTimeSeconds)}")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setChannelId(CHANNEL_ID)
                .setSound(null, null)
                .build()
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Recording...",
                NotificationManager.IMPORTANCE_LOW
            )

            RecordingManager.notificationManager?.createNotificationChannel(channel)
            RecordingManager.notificationManager?.notify(12345, RecordingManager.notification)

        } else {
            RecordingManager.notificationBuilder?.setContentText("Recording...${RecordingManager.formatDuration(elapsedTimeSeconds)} - ${RecordingManager.formatDuration(remainingTimeSeconds)}")
            RecordingManager.notificationManager?.notify(
                12345,
                RecordingManager.notificationBuilder!!.build()
            )
        }

        // Checked after posting, so one last update is shown before the notifications are cleared.
        if (RecordingManager.completed) {
            RecordingManager.notificationManager?.cancelAll()
            RecordingManager.progressTimer?.cancel()
        }


        AppPreferences.editor?.putString(
            "recording_current_status",
            "processing"
        )
        AppPreferences.editor?.apply()
    }
}
