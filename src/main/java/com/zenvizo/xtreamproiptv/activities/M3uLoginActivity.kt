package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.util.Patterns
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.callback.AppUtils
import app.data.AppPreferences
import app.data.MultiUserDatabase
import app.data.UserPrefs
import app.listeners.BaseFullscreenActivity
import app.listeners.M3uLoginClickListener
import app.listeners.M3uLoginClickListener2
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel

/**
 * Playlist login: a name and an M3U URL (et_name, et_p3). A valid URL is stored as the session's
 * login ("xtream code m3u") and handed to AppUtils.validateAndImportUrl, which checks it and runs
 * the import.
 */
class M3uLoginActivity : BaseFullscreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_m3u_login)

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.load_your_playlist_url)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener(M3uLoginClickListener(this))
        // The keyboard's "done" on the URL field logs in too, and keeps the playlist as a profile.
        val urlField = findViewById<EditText>(R.id.et_p3)
        val imeLogin = M3uLoginClickListener2(this)
        urlField?.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                imeLogin.onClick(v)
                true
            } else false
        }
        findViewById<EditText>(R.id.et_name)?.requestFocus()
    }

    /** A URL is accepted when it is not blank and reads as a web address; else et_p3 shows why. */
    fun isValid(url: String): Boolean {
        val field = findViewById<EditText>(R.id.et_p3)
        val error = when {
            url.isBlank() -> getString(R.string.required)
            !Patterns.WEB_URL.matcher(url).matches() ||
                !(url.startsWith("http://", true) || url.startsWith("https://", true)) ->
                getString(R.string.invalid_url)
            else -> null
        }
        if (error != null) {
            field?.error = error
            field?.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake))
            field?.requestFocus()
            return false
        }
        return true
    }

    fun isValidUrl(url: String): Boolean = isValid(url)

    /** Stores the playlist as the current login and starts the import. */
    fun saveCredentials(url: String, name: String) {
        val profileName = name.ifBlank { getString(R.string.playlist) }
        UserPrefs.editor?.clear()
        UserPrefs.editor?.putString("username", "playlist")
        UserPrefs.editor?.putString("password", "playlist")
        UserPrefs.editor?.putString("url", url)
        UserPrefs.editor?.putString("name", profileName)
        UserPrefs.editor?.apply()
        AppPreferences.editor?.putString("LiveSort", "0")
        AppPreferences.editor?.putString("VODSort", "0")
        AppPreferences.editor?.putString("SeriesSort", "0")
        AppPreferences.editor?.putString("epg_url", "")
        AppPreferences.editor?.putString("login_type", "xtream code m3u")
        AppPreferences.editor?.apply()
        AppUtils.validateAndImportUrl(this, url, profileName, false, isPlaylistScreen = false)
    }

    /** Like [saveCredentials], and also keeps the playlist in the profile list (multi_users). */
    fun login(url: String, name: String) {
        val profileName = name.ifBlank { getString(R.string.playlist) }
        val model = MultiUserDBModel()
        model.name = profileName
        model.username = "playlist"
        model.password = "playlist"
        model.url = url
        model.type = "xtream code m3u"
        val db = MultiUserDatabase(this)
        if (!db.userExists(model)) db.insertUser(model)
        AppPreferences.editor?.putString("userId", db.getUserId(model))
        AppPreferences.editor?.apply()
        saveCredentials(url, profileName)
    }
}
