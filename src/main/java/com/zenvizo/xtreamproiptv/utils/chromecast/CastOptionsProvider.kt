/*
 * getCastOptions builds the options from the inside out: notification options, then media options
 * wrapping them, then the Cast options that carry the receiver id and the media options. The Cast
 * framework reads these when it creates its context.
 */
package com.zenvizo.xtreamproiptv.utils.chromecast

import android.content.Context
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

/**
 * Cast options named in the manifest: the default media receiver, with the notification and the
 * expanded controls opening [ExpandedControlsActivity].
 */
class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        // Tapping the media notification opens the expanded controls.
        val notificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()
        // The default media receiver plays standard media on the Cast device, so no custom
        // receiver id is set.
        return CastOptions.Builder()
            .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * Null adds no session providers beyond the built-in Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
