package com.zenvizo.xtreamproiptv.utils

import com.zenvizo.xtreamproiptv.activities.AppActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Reads the version name the Play Store lists for this app, or "" when it cannot be read (no
 * network, app not listed, page format not recognised). Run off the main thread.
 */
object VersionRepository : Callable<String> {

    private val versionPattern = Regex("""\[\[\["(\d+(?:\.\d+)+)"]]""")

    override fun call(): String {
        return try {
            val packageName = AppActivity.getAppContext().packageName
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
            val request = Request.Builder()
                .url("https://play.google.com/store/apps/details?id=$packageName&hl=en")
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return ""
                val page = response.body?.string() ?: return ""
                versionPattern.find(page)?.groupValues?.get(1) ?: ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
