/*
 * Lets the user pick an app theme with radio buttons and shows which one is active. onCreate
 * applies the current theme before inflating the layout, then checks the button that matches the
 * stored "themes" preference. A stored value outside 2–5, including 1, checks theme 1. The initial
 * selection is made before ThemeChangeListener is attached to the group, so setting it does not
 * reach that listener. ViewFocusListener is attached with 1.09f to each of the first four buttons,
 * and the ads layout is hidden at the end of onCreate.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.callback.AppUtils
import app.data.AppPreferences
import app.listeners.BaseFullscreenActivity
import app.listeners.ThemeChangeListener
import app.listeners.ThemeDismissListener
import app.ui.dialog.ViewFocusListener
import com.velbevel.plumeottpro.R

class ThemeActivity : BaseFullscreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_theme)

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.app_themes)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ThemeDismissListener(this))

        // Theme 4 is selected when no preference is stored
        when (AppPreferences.prefs?.getInt("themes", 4) ?: 4) {
            2 -> findViewById<RadioButton>(R.id.radio_theme2)?.isChecked = true
            3 -> findViewById<RadioButton>(R.id.radio_theme3)?.isChecked = true
            4 -> findViewById<RadioButton>(R.id.radio_theme4)?.isChecked = true
            5 -> findViewById<RadioButton>(R.id.radio_theme5)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.radio_theme1)?.isChecked = true
        }

        findViewById<RadioGroup>(R.id.radioGroup)?.setOnCheckedChangeListener(ThemeChangeListener(this))
        findViewById<RadioButton>(R.id.radio_theme1)?.onFocusChangeListener = ViewFocusListener(findViewById(R.id.radio_theme1), 1.09f)
        findViewById<RadioButton>(R.id.radio_theme2)?.onFocusChangeListener = ViewFocusListener(findViewById(R.id.radio_theme2), 1.09f)
        findViewById<RadioButton>(R.id.radio_theme3)?.onFocusChangeListener = ViewFocusListener(findViewById(R.id.radio_theme3), 1.09f)
        findViewById<RadioButton>(R.id.radio_theme4)?.onFocusChangeListener = ViewFocusListener(findViewById(R.id.radio_theme4), 1.09f)

        hideLayout(findViewById<RelativeLayout>(R.id.rl_ads))
    }


    companion object {
        const val UNSET_VALUE = 0
    }
}
