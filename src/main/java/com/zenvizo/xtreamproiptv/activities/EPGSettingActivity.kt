/*
 * Shows the EPG settings screen. It restores the saved time shift into a spinner and the internal
 * or external EPG choice into two radio buttons, then attaches the listeners that handle later
 * changes. Both values come from AppPreferences.sharedPreferences under the keys epg_time_shift
 * and external_epg. When those preferences are null, the defaults are "0" and external.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import app.callback.AppUtils
import app.data.AppPreferences
import app.listeners.BaseFullscreenActivity
import app.listeners.EpgSettingBackClickListener
import app.listeners.EpgShiftListener
import app.listeners.ExternalEpgRadioListener
import app.ui.dialog.timeZoneOffsetToIndex
import com.velbevel.plumeottpro.R

@Suppress("NAME_SHADOWING", "NAME_SHADOWING", "UNUSED_EXPRESSION", "NAME_SHADOWING",
    "NAME_SHADOWING"
)
class EPGSettingActivity : BaseFullscreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_e_p_g_setting)
        val preferenceEditor = AppPreferences.sharedPreferences
        val savedOffset = preferenceEditor?.getString("epg_time_shift", "0")
        // timeZoneOffsetToIndex turns the stored offset string into a spinner position. The
        // selection is set before EpgShiftListener is attached on the next statement.
        findViewById<Spinner>(R.id.spinner)?.setSelection(timeZoneOffsetToIndex(savedOffset ?: "0"))
        findViewById<Spinner>(R.id.spinner)!!
            .onItemSelectedListener = EpgShiftListener(this)

        findViewById<ImageView>(R.id.ivBack)
            ?.setOnClickListener(EpgSettingBackClickListener(this))

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.epg_time_shift)

        val preferenceEditor1 = AppPreferences.sharedPreferences
        // Falls back to true, the external EPG, when the key is unset or the preferences object is
        // null.
        val useExternalEPG = preferenceEditor1?.getBoolean("external_epg", true) ?: true
        if (!useExternalEPG) {
            findViewById<RadioButton>(R.id.radio_internal)?.isChecked = true
            findViewById<RadioButton>(R.id.radio_external)?.isChecked = false
        } else {
            findViewById<RadioButton>(R.id.radio_internal)?.isChecked = false
            findViewById<RadioButton>(R.id.radio_external)?.isChecked = true
        }

        // The listener is attached only after the saved choice is restored above, so that restore
        // does not reach ExternalEpgRadioListener.
        findViewById<RadioGroup>(R.id.radioGroupEPG)
            ?.setOnCheckedChangeListener(ExternalEpgRadioListener.INSTANCE)

    }

    override fun onResume() {
        super.onResume()
        // hideLayout is called on every resume, not only at creation, so the rl_ads area is hidden
        // again each time this screen returns.
        hideLayout(findViewById<RelativeLayout>(R.id.rl_ads))
    }
}
