/*
 * Shared global state and helpers for a live recording; RecordingObserver, RecordingTimer and
 * RecordingProgressTimer read and replace these flags, timers and notification objects, so only
 * one recording is tracked at a time. showStatusNotification ends the progress display, stores the
 * final status, may toast, and posts a status notification under its own id.
 */
package app.ui.dialog

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.CountDownTimer
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import app.data.AppPreferences
import androidx.core.app.NotificationCompat

object RecordingManager {

    @JvmField
    var failed = false

    /**
     * Besides silencing toasts, RecordingObserver treats true as a retry cycle in progress and
     * schedules another attempt instead of giving up.
     */
    @JvmField
    var suppressToasts = false

    @JvmField
    var downloadStarted = false

    /**
     * Compared against 5 in RecordingObserver.onNext; at 5 or more the retry path reports failure.
     */
    @JvmField
    var retryCount = 0

    @JvmField
    var recordingFinished = false

    /**
     * Manager for the ongoing recording notification with id 12345; savedNotificationManager holds
     * the one used for the status notification with id 456.
     */
    @JvmField
    var notificationManager: NotificationManager? = null

    @JvmField
    var savedNotificationManager: NotificationManager? = null

    @JvmField
    var notification: Notification? = null

    @JvmField
    var notificationBuilder: NotificationCompat.Builder? = null

    @JvmField
    var downloadNotificationBuilder: NotificationCompat.Builder? = null

    @JvmField
    var recordingTimer: CountDownTimer? = null

    @JvmField
    var progressTimer: CountDownTimer? = null

    @JvmField
    var completed = false

    /**
     * One-element array used as a mutable elapsed-seconds counter, starting at 1 and advanced by
     * RecordingProgressTimer on each tick.
     */
    @JvmField
    val tickCounter: LongArray = longArrayOf(1L) // initialized array

    @JvmStatic
    fun showStatusNotification(context: Context, status: String) {

        notificationManager?.cancelAll()

        progressTimer?.cancel()

        val builder = NotificationCompat.Builder(context, "ksjadf87")

        builder.setSmallIcon(R.mipmap.ic_launcher)

        builder.setContentTitle("Live Recording")

        downloadNotificationBuilder = builder

        // Any status other than the three below saves nothing and posts a notification that has
        // only the title.
        when (status) {

            "completed" -> {

                saveStatus("completed")

                completed = true

                downloadNotificationBuilder?.setContentText("Download Completed")

                if (!suppressToasts) {

                    CustomToast.makeCustomToast(

                        AppActivity.appContext,

                        "Download Completed",

                        2000,

                        1

                    ).show()

                }

            }

            "failed" -> {

                saveStatus("failed")

                downloadNotificationBuilder?.setContentText("Download Failed")

                if (!suppressToasts) {

                    CustomToast.makeCustomToast(

                        AppActivity.appContext,

                        "Downloading Failed",

                        3000,

                        3

                    ).show()

                }

            }

            "stopped" -> {

                saveStatus("stopped")

                downloadNotificationBuilder?.setContentText("Downloading Stopped")

                if (!suppressToasts) {

                    CustomToast.makeCustomToast(

                        AppActivity.appContext,

                        "Downloading Stopped",

                        3000,

                        3

                    ).show()

                }

            }

        }

        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager

        savedNotificationManager = manager

        manager.notify(
            456,
            downloadNotificationBuilder?.build()
        )

    }

    /**
     * Example: 3725 gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 5 seconds, so 01:02:05; hours
     * are not capped, so 360000 seconds gives 100:00:00.
     */
    fun formatDuration(seconds: Long): String {

        val h = seconds / 3600

        val m = (seconds % 3600) / 60

        val s = seconds % 60

        return String.format("%02d:%02d:%02d", h, m, s)

    }

    fun saveStatus(status: String) {

        AppPreferences.editor?.putString(

            "recording_current_status",

            status

        )

        AppPreferences.editor?.apply()

    }

}
