package com.zenvizo.xtreamproiptv.activities

import android.content.ContentValues
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.callback.AppUtils
import app.data.AppPreferences
import app.data.MultiUserDatabase
import app.data.UserPrefs
import app.listeners.BaseFullscreenActivity
import app.listeners.PasswordVisibilityClickListener
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel

/**
 * Edits a saved profile (extra "model", a MultiUserDBModel): name, username, password and server
 * URL. Saving writes the multi_users row of that profile and returns RESULT_OK, so the profile list
 * reloads.
 */
class EditProfileActivity : BaseFullscreenActivity() {

    /** Whether et_p2 shows its text; flipped by PasswordVisibilityClickListener. */
    @JvmField
    var passwordVisible = false

    private var model: MultiUserDBModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_edit_profile)

        model = intent.getParcelableExtra("model")
        if (model == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.edit_profile)
        findViewById<EditText>(R.id.et_name)?.setText(model?.name)
        findViewById<EditText>(R.id.et_p1)?.setText(model?.username)
        findViewById<EditText>(R.id.et_p2)?.setText(model?.password)
        findViewById<EditText>(R.id.et_p3)?.setText(model?.url)
        // An M3U profile has no username or password of its own.
        if (model?.type == "xtream code m3u") {
            findViewById<EditText>(R.id.et_p1)?.visibility = View.GONE
            findViewById<EditText>(R.id.et_p2)?.visibility = View.GONE
            findViewById<ImageView>(R.id.ic_eyes)?.visibility = View.GONE
        }

        findViewById<ImageView>(R.id.ic_eyes)?.setOnClickListener(PasswordVisibilityClickListener(this))
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.btn_negative)?.setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener { save() }
    }

    private fun field(id: Int): EditText? = findViewById(id)

    private fun save() {
        val current = model ?: return
        val isM3u = current.type == "xtream code m3u"
        val name = field(R.id.et_name)?.text.toString().trim()
        val username = field(R.id.et_p1)?.text.toString().trim()
        val password = field(R.id.et_p2)?.text.toString().trim()
        val url = field(R.id.et_p3)?.text.toString().trim()

        val required = getString(R.string.required)
        val empty = when {
            name.isEmpty() -> field(R.id.et_name)
            !isM3u && username.isEmpty() -> field(R.id.et_p1)
            !isM3u && password.isEmpty() -> field(R.id.et_p2)
            url.isEmpty() -> field(R.id.et_p3)
            else -> null
        }
        if (empty != null) {
            empty.error = required
            empty.requestFocus()
            return
        }

        val values = ContentValues()
        values.put("name", name)
        if (!isM3u) {
            values.put("username", username)
            values.put("password", password)
        }
        values.put("url", url)
        val helper = MultiUserDatabase(this)
        val rows = try {
            helper.writableDatabase.use {
                it.update("multi_users", values, "userid = ?", arrayOf(current.userId ?: ""))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        if (rows <= 0) {
            Toast.makeText(this, getString(R.string.profile_not_saved), Toast.LENGTH_SHORT).show()
            return
        }

        // Editing the profile in use also updates the running session's credentials.
        if (current.userId != null && current.userId == AppPreferences.prefs?.getString("userId", "-1")) {
            UserPrefs.editor?.putString("name", name)
            if (!isM3u) {
                UserPrefs.editor?.putString("username", username)
                UserPrefs.editor?.putString("password", password)
            }
            UserPrefs.editor?.putString("url", url)
            UserPrefs.editor?.apply()
        }
        Toast.makeText(this, getString(R.string.profile_saved), Toast.LENGTH_SHORT).show()
        setResult(RESULT_OK)
        finish()
    }
}
