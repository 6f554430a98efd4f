/*
 * Shows one radio button per supported language code and checks the one saved under the language
 * key in AppPreferences. Selection changes go to LanguageSelectListener, which receives the same
 * code array. Back either behaves normally or, when fromDashboard is set, restarts
 * DashboardActivity.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import app.callback.AppUtils
import app.data.AppPreferences
import app.listeners.BaseFullscreenActivity
import app.listeners.LanguageBackClickListener
import app.listeners.LanguageSelectListener
import app.ui.dialog.ViewFocusListener
import com.velbevel.plumeottpro.R
import kotlinx.android.synthetic.main.activity_app_language.*

class AppLanguageActivity : BaseFullscreenActivity() {

    // Read only in onBackPressed; when true, back relaunches the dashboard instead of just closing
    // this screen.
    @JvmField var fromDashboard = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        AppUtils.applyAppTheme(this)

        setContentView(R.layout.activity_app_language)

        ivBack?.setOnClickListener(LanguageBackClickListener(this))

        tv_title?.text = getString(R.string.app_language)

        val applicationLanguages = arrayOf(
            "en",
            "ar",
            "fr",
            "de",
            "el",
            "hi",
            "it",
            "pt",
            "ro",
            "es",
            "sv",
            "tr"
        )

        val parameter = "language"

        val defaultVal = "en"

        // With no prefs or no saved value, en counts as current and its button starts checked.
        val defLan = AppPreferences.prefs?.getString(
            parameter,
            defaultVal
        ) ?: defaultVal

        for (cnt in applicationLanguages.indices) {

            val rbn = RadioButton(this)

            rbn.text = AppUtils.getLanguageName(applicationLanguages[cnt])

            // The button id equals its index in applicationLanguages, so id 2 maps to fr; the
            // listener receives the same array.
            rbn.id = cnt

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            params.setMargins(20, 0, 0, 0)

            rbn.layoutParams = params

            rbn.setTextColor(ContextCompat.getColor(this, R.color.white))

            rbn.setButtonDrawable(getDrawable(R.drawable.radio_selector))

            rbn.setPadding(50, 10, 20, 20)

            rbn.textSize = 20f

            // Only the button whose code equals the saved one is checked; an unknown saved code
            // leaves none checked.
            rbn.isChecked = (applicationLanguages[cnt] == defLan)

            rbn.onFocusChangeListener = ViewFocusListener(rbn, 1.09f)

            rg_language.addView(rbn)
        }

        // Attached after the buttons are added and checked, so the initial check does not reach
        // the listener.
        rg_language.setOnCheckedChangeListener(
            LanguageSelectListener(
                this,
                applicationLanguages
            )
        )

        hideLayout(rl_ads)
    }

    override fun onBackPressed() {
        if (fromDashboard) {
            // CLEAR_TOP closes the dashboard underneath, so only the new one (in the new
            // language) stays.
            startActivity(
                Intent(
                    this,
                    DashboardActivity::class.java
                ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
            finish()
        } else
            super.onBackPressed()
    }
}
