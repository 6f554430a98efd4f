/*
 * Sets up process-wide state when the application starts. It keeps a static instance for reaching
 * the application context, and opens three SharedPreferences files with their editors. Other
 * screens read these through AppPreferences, UserPrefs and SharedPrefs.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import app.cache.SharedPrefs
import app.data.AppPreferences
import app.data.UserPrefs
import android.app.Application

class AppActivity : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        if ("com.velbevel.plumeottpro".contains("plumeottpro")) {
            AppPreferences.prefs =
                getSharedPreferences("xtreamplayerPreference_helper", MODE_PRIVATE)
            AppPreferences.editor = AppPreferences.prefs?.edit()

            UserPrefs.prefs =
                getSharedPreferences("xtreamplayerPreference", MODE_PRIVATE)
            UserPrefs.editor = UserPrefs.prefs?.edit()

            SharedPrefs.preferences =
                getSharedPreferences("MyPref", MODE_PRIVATE)
            SharedPrefs.preferencesEditor = SharedPrefs.preferences?.edit()
        }
    }

    companion object {

        @JvmStatic
        var instance: AppActivity? = null

        @get:JvmName("appContext")
        val appContext: Context
            get() = instance?.applicationContext!!

        @JvmStatic
        fun getAppContext(): Context = appContext
    }
}
