/*
 * Drives one recording from an RxJava Boolean stream. onSubscribe marks recording as active in
 * preferences, clears old notifications, posts the ongoing recording notification and starts a
 * fresh RecordingTimer. onError and the catch in onNext report failure through RecordingManager.
 * Each onNext chooses between completing, scheduling a retry ten seconds later on the main looper,
 * or giving up after five retries, based on the output stream, the stored recording_status flag
 * and the shared RecordingManager flags.
 */
package app.ui.dialog

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import app.data.AppPreferences
import androidx.core.app.NotificationCompat
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

/**
 * os and path are Ref.ObjectRef holders shared by reference, so onNext reads os.element as it is
 * at that moment, and the retry tasks get the same path holder rather than a copy.
 */
class RecordingObserver(
     val context: Context,
     private val durationMillis: Long,
     val os: Ref.ObjectRef<FileOutputStream?>,
    private val path: Ref.ObjectRef<String>, private val streamUrl: String,
    val fileName: String
) : Observer<Boolean> {

    /**
     * Because recording_status is written as true here, onNext only reports completion after that
     * value has later been stored as false.
     */
    override fun onSubscribe(d: Disposable) {
        AppPreferences.editor?.putBoolean("recording_status", true)
        AppPreferences.editor?.apply()
        RecordingManager.notificationManager?.cancelAll()
        RecordingManager.savedNotificationManager?.cancelAll()
        if (!RecordingManager.suppressToasts)
            CustomToast.makeCustomToast(
                AppActivity.appContext,
                "Recording Started",
                2000,
                1
            ).show()
        // Initialize the notification manager and builder
        RecordingManager.notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        RecordingManager.notificationBuilder = NotificationCompat.Builder(context, "ksjadf87")

        // From Android O a notification needs a channel; the channel is created just before notify
        // so that the low-importance notification is actually shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val CHANNEL_ID = "ksjadf87"
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Recording...",
                NotificationManager.IMPORTANCE_LOW
            )


            RecordingManager.notification = Notification.Builder(context)
                .setContentTitle("Recording")
                .setContentText("Recording...")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setChannelId(CHANNEL_ID)
                .setProgress(100, 0, true)
                .build()

            RecordingManager.notificationManager?.createNotificationChannel(channel)
            RecordingManager.notificationManager?.notify(12345, RecordingManager.notification)


        } else
        {
            // Title, indeterminate progress (max 100, current 0), text and small icon
            val builder = RecordingManager.notificationBuilder!!
            builder.setContentTitle("Recording")
            builder.setProgress(100, 0, true)
            builder.setContentText("Recording...")
            builder.setSmallIcon(R.drawable.ic_record)
            RecordingManager.notificationManager?.notify(12345, RecordingManager.notificationBuilder!!.build())
        }

        // The old timer is cancelled before the shared field is overwritten, so a second
        // subscription does not leave two watchdogs running.
        RecordingManager.recordingTimer?.cancel()
        RecordingManager.recordingTimer = RecordingTimer(durationMillis, context)
        RecordingManager.recordingTimer?.start()
    }

    /**
     * Removes only the ongoing recording notification; showStatusNotification then posts the
     * failure notice under its own id.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        RecordingManager.recordingTimer?.cancel()
        RecordingManager.notificationManager?.cancel(12345)
        RecordingManager.failed = true
        RecordingManager.showStatusNotification(context, "failed")
    }

    override fun onComplete() {

    }

    override fun onNext(t: Boolean) {
        try {
            if (os.element != null) {


                // The default of true means a missing key counts as still recording; only an
                // explicit false ends in completed.
                if (
                    AppPreferences.prefs?.getBoolean("recording_status", true) == false
                    )
                {
                    RecordingManager.showStatusNotification(context, "completed")
                } else
                {
                    // When toasts are not suppressed, this emission does nothing; retries only go
                    // ahead while suppressToasts marks a retry cycle.
                    if (RecordingManager.suppressToasts) {
                        // retryCount is only compared here. For example, 4 schedules another
                        // attempt, while 5 shows an error toast and reports failure.
                        if (RecordingManager.retryCount >= 5) {


                            CustomToast.makeCustomToast(
                                AppActivity.appContext,
                                "failed",
                                3000,
                                3
                            ).show()
                            // disable suppression toast

                            RecordingManager.suppressToasts = false
                            RecordingManager.failed = true
                            RecordingManager.showStatusNotification(context, "failed")
                        } else {
                            RecordingManager.suppressToasts = true
                            val handler = Handler(Looper.getMainLooper())
                            // Runs DownloadRetryTask on the main thread after 10000 ms, passing
                            // the same path holder, duration, URL and file name.
                            handler.postDelayed(
                                DownloadRetryTask(
                                    context,
                                    path,
                                    durationMillis,
                                    streamUrl,
                                    fileName
                                ), 10000
                            )
                        }
                    }
                }

            } else {

                // With no open output stream the same retry rules apply, but giving up shows no
                // extra toast, and the retry uses DownloadRetryTaskAlt.
                if (RecordingManager.suppressToasts) {
                    if (RecordingManager.retryCount >= 5) {
                        RecordingManager.suppressToasts = false
                        RecordingManager.failed = true
                        RecordingManager.showStatusNotification(context, "failed")
                    } else {
                        RecordingManager.suppressToasts = true
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed(
                            DownloadRetryTaskAlt(
                                context,
                                path,
                                durationMillis,
                                streamUrl,
                                fileName
                            ), 10000
                        )
                    }
                }


            }
        } catch (e: Exception) {
            // Any exception during the decision is reported as a failed recording instead of being
            // passed on to RxJava.
            e.printStackTrace()
            RecordingManager.failed = true
            RecordingManager.showStatusNotification(context, "failed")
        }


    }
}
