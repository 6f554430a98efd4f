/*
 * Runs the login screen: it collects a name, an account field and a password, checks them, and
 * passes them with a server list to LoginHelper. onCreate hides the VPN button, the negative
 * button, the URL views and the help link. It also fills the hidden URL field with the domain
 * list, which attemptLogin reads back later. Both buttons and the help link go through onClick. A
 * login starts only when every field is filled, the network is available and the package check
 * passes.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velbevel.plumeottpro.R
import com.google.android.material.textfield.TextInputLayout
import app.callback.AppUtils
import app.data.AppPreferences
import app.data.MultiUserDatabase
import app.listeners.PasswordToggleListener
import app.listeners.VpnLaunchListener
import app.ui.dialog.ButtonFocusListener
import app.ui.dialog.DialogHelper
import app.ui.dialog.HelpDialog
import app.ui.dialog.LoadingDialog
import app.ui.dialog.LoginHelper
import app.ui.dialog.getColorMainBackground
import app.ui.dialog.isNetworkAvailable
import app.ui.dialog.setFullScreen
import app.ui.dialog.splitList
import app.ui.dialog.getDomainList
import androidx.appcompat.app.AppCompatActivity
import java.util.ArrayList

class LoginActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * Written into LoginHelper.userIndex at the start of every login that passes validation
         * and the network check.
         */
        const val DEFAULT_STATE = 0
    }

    @JvmField var isActive: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_login)
        MultiUserDatabase(this)

        findViewById<Button>(R.id.buttonVpn)?.visibility = View.GONE
        findViewById<Button>(R.id.buttonVpn)?.setOnClickListener(VpnLaunchListener(this))
        findViewById<Button>(R.id.btn_negative)?.visibility = View.GONE
        findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.login)

        findViewById<Button>(R.id.btn_negative)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvHelp)?.setOnClickListener(this)

        MultiUserDatabase(this)
        val l_btnToColors = ArrayList<Button>()

        findViewById<Button>(R.id.btn_positive)?.onFocusChangeListener = ButtonFocusListener(findViewById(R.id.btn_positive), this)

        findViewById<EditText>(R.id.et_name)?.requestFocus()
        findViewById<EditText>(R.id.et_name)?.setFocusableInTouchMode(true)

        // The hidden field holds the domains joined by commas, so two domains "a" and "b" are
        // stored as "a,b". attemptLogin reads this text back, and splitList turns it into the list
        // sent to loginUser.
        findViewById<EditText>(R.id.et_p3)?.setText(getDomainList().joinToString(","))
        findViewById<EditText>(R.id.et_p3)?.isFocusable = false
        findViewById<EditText>(R.id.et_p3)?.visibility = View.GONE
        findViewById<TextView>(R.id.text_url)?.visibility = View.GONE
        findViewById<TextInputLayout>(R.id.textinputlayout_url)?.visibility = View.GONE
        findViewById<TextView>(R.id.tvHelp)?.visibility = View.GONE
        findViewById<ImageView>(R.id.ic_eyes)!!.setOnClickListener(PasswordToggleListener(this))
        // Any exception from setting the bar colours is only printed, so the screen still opens
        // with default bar colours.
        try {
            window?.navigationBarColor = getColorMainBackground(this)
            window?.statusBarColor = getColorMainBackground(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fields are checked in a fixed order: name, then et_p1, then et_p2. Only the first empty
     * field is marked with an error, shaken and focused, so the next field is not checked until
     * the earlier one is filled. isISp is passed to loginUser unchanged; btn_negative sends true
     * and btn_positive sends false.
     */
    fun attemptLogin(isISp: Boolean) {
        val input = findViewById<EditText>(R.id.et_p1)?.text.toString().trim()
        val password = findViewById<EditText>(R.id.et_p2)?.text.toString().trim()
        val name = findViewById<EditText>(R.id.et_name)?.text.toString().trim()
        val url = findViewById<EditText>(R.id.et_p3)?.text.toString().trim()

        var cancel = false
        var focusView: View? = null

        if (name.trim { it <= ' ' }.isEmpty()) {
            findViewById<EditText>(R.id.et_name)?.error = getString(R.string.required)
            val animationShake = AnimationUtils.loadAnimation(this, R.anim.shake)
            findViewById<EditText>(R.id.et_name)?.startAnimation(animationShake)
            focusView = findViewById<EditText>(R.id.et_name)
            focusView?.requestFocus()
            focusView?.requestFocusFromTouch()
            cancel = true
        } else if (input.trim { it <= ' ' }.isEmpty()) {
            findViewById<EditText>(R.id.et_p1)?.error = getString(R.string.required)
            val animationShake = AnimationUtils.loadAnimation(this, R.anim.shake)
            findViewById<EditText>(R.id.et_p1)?.startAnimation(animationShake)
            focusView = findViewById<EditText>(R.id.et_p1)
            focusView?.requestFocus()
            focusView?.requestFocusFromTouch()
            cancel = true
        } else if (password.trim { it <= ' ' }.isEmpty()) {
            findViewById<EditText>(R.id.et_p2)?.error = getString(R.string.required)
            val animationShake = AnimationUtils.loadAnimation(this, R.anim.shake)
            findViewById<EditText>(R.id.et_p2)?.startAnimation(animationShake)
            focusView = findViewById<EditText>(R.id.et_p2)
            focusView?.requestFocus()
            focusView?.requestFocusFromTouch()
            cancel = true
        }
        // If validation fails or there is no network, the method returns without doing anything
        // more. userIndex is reset before the package check. The loading dialog is shown before
        // loginUser is called, so it is already visible while the login runs.
        if (!cancel && isNetworkAvailable()) {
            LoginHelper.userIndex = DEFAULT_STATE
            if (DialogHelper.isPackageVerified()) {
                LoadingDialog.show(this)
                LoginHelper.loginUser(this, isISp, input, password, name, splitList(url))
            }
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_negative -> attemptLogin(true)
            R.id.btn_positive -> attemptLogin(false)
            R.id.tvHelp -> HelpDialog.show(this)
        }
    }

    /**
     * A missing preferences object or a missing "language" key falls back to "en". In that case,
     * and whenever the stored language is English in any case, applyLanguage is not called.
     */
    override fun onPause() {
        super.onPause()
        val language = AppPreferences.prefs?.getString("language", "en") ?: "en"
        if (!language.equals("en", ignoreCase = true)) AppUtils.applyLanguage(
            this
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The orientation comes from the current resources rather than from newConfig.
        setFullScreen(resources.configuration.orientation, this)
    }


}
