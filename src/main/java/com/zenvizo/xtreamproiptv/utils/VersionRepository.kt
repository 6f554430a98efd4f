package com.zenvizo.xtreamproiptv.utils

import app.data.AppPreferences
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Reads the published version name of the app from the address stored in the setting
 * [VERSION_URL_KEY] (a plain-text reply such as "1.5"), or "" when no address is set or it cannot
 * be read. No address is built in. Run off the main thread.
 */
object VersionRepository : Callable<String> {

    const val VERSION_URL_KEY = "version_check_url"

    override fun call(): String {
        return try {
            val url = AppPreferences.prefs?.getString(VERSION_URL_KEY, "") ?: ""
            if (url.isBlank()) return ""
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return ""
                response.body?.string()?.trim() ?: ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
