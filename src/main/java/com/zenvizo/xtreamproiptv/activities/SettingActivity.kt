/*
 * Builds the settings screen by reading each stored option from AppPreferences.prefs, showing it
 * in the matching checkbox, radio button, spinner or text field, and then attaching a listener
 * that handles later user changes. Each control gets its stored state before its listener is
 * attached, so restoring the screen does not send those initial values back through the listeners.
 * When prefs is null, every read falls back to a fixed value, and those fallbacks differ from key
 * to key. Views looked up with !! must exist in activity_setting, while the rest are skipped
 * quietly when absent.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velbevel.plumeottpro.R

import app.callback.AppUtils
import app.data.AppPreferences
import app.listeners.AutoBootCheckListener
import app.listeners.AutoDataUpdateSwitchListener
import app.listeners.AutoPlayLiveListener
import app.listeners.AutoPlayListener
import app.listeners.BaseFullscreenActivity
import app.listeners.CastLiveFormatRadioListener
import app.listeners.CastRedirectListener
import app.listeners.DecoderRadioListener
import app.listeners.EpgShiftSpinnerListener
import app.listeners.EpgUrlSaveClickListener
import app.listeners.ExternalEpgRadioListener2
import app.listeners.HideAllLiveCatSwitchListener
import app.listeners.HideAllMovieListener
import app.listeners.HideAllSeriesCatListener
import app.listeners.HideEpgProgressbarListener
import app.listeners.HideEpgSwitchListener
import app.listeners.HideFavLiveListener
import app.listeners.HideFavMovieListener
import app.listeners.HideFavSeriesListener
import app.listeners.HideItemCountsListener
import app.listeners.HideLiveNameCheckListener
import app.listeners.HideLiveTvListener
import app.listeners.HideMovieNameCheckListener
import app.listeners.HideParentalLockedCatListener
import app.listeners.HideRecentWatchCheckListener
import app.listeners.HideRecentWatchListener
import app.listeners.HideRecentWatchSeriesListener
import app.listeners.HideSeriesNameListener
import app.listeners.HideUnCategorySeriesCheckListener
import app.listeners.HideUncategorizedLiveListener
import app.listeners.HideUncategoryListener
import app.listeners.LiveFormatCheckedListener
import app.listeners.LiveTypeSwitchListener
import app.listeners.MovieTypeCheckListener
import app.listeners.OpenGlPixelFormatListener
import app.listeners.OpenSlesCheckedListener
import app.listeners.PlayerSelectListener
import app.listeners.ResumeEnableListener
import app.listeners.SeriesTypeSwitchListener
import app.listeners.SettingClickListener
import app.listeners.SubtitleToggleListener
import app.listeners.TimeFormatRadioListener
import app.listeners.UserAgentSaveClickListener

import app.ui.dialog.ButtonFocusListener
import app.ui.dialog.ViewFocusListener
import app.ui.dialog.isXtreamM3uLogin
import app.ui.dialog.timeZoneOffsetToIndex

/**
 * All setup happens once in onCreate. The class keeps only the focus scale used by the radio
 * buttons.
 */
class SettingActivity: BaseFullscreenActivity() {
    /**
     * Read each time a ViewFocusListener is built below. Because a Float is passed by value,
     * changing this after onCreate does not affect listeners that already exist.
     */
    var focusScale: Float = 1.05f

    /**
     * Runs in a fixed order: theme, layout, then for each group of controls it restores the state
     * and attaches a listener. The layout must be inflated before any findViewById call below can
     * return a view.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContentView so that any theme it applies is already in effect when the
        // layout is inflated.
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_setting)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.settings)
        // The user-agent row is hidden, but the lines below still fill its field and wire its save
        // button, so both stay live in the view hierarchy.
        findViewById<ConstraintLayout>(R.id.constraintLayoutUserAgent)?.visibility = View.GONE
        // The same literal is used as the stored default and as the fallback for a null prefs, so
        // the field shows that text until a value has been saved.
        findViewById<EditText>(R.id.editTextUserAgent)?.setText(
            AppPreferences.prefs?.getString("userAgent", "DEMO TV PLAYER") ?: "DEMO TV PLAYER"
        )
        findViewById<Button>(R.id.buttonUserAgentSave)?.setOnClickListener(
            UserAgentSaveClickListener(
                this
            )
        )
        // The match is exact and case-sensitive. A missing key, a null prefs or any unknown value
        // such as "MX" yields "" or that value, which falls to the default-player radio.
        val selectedPlayer = AppPreferences.prefs?.getString("selectedplayer", "") ?: ""
        when (selectedPlayer) {
            "Native Player" -> findViewById<RadioButton>(R.id.radio_native_player)?.isChecked = true
            "mx" -> findViewById<RadioButton>(R.id.radio_mx)!!.isChecked = true
            "vlc" -> findViewById<RadioButton>(R.id.radio_vlc)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.radio_default_player)!!.isChecked = true
        }
        // The spinner's entries come from the epg_time_shift_array resource. The item layout is
        // used for the closed spinner and the list layout for the dropdown.
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.epg_time_shift_array)
        )
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        // Non-null assertion: if the layout has no spinner, onCreate throws here.
        findViewById<Spinner>(R.id.spinner)!!.adapter = adapter

        val radioGroupPlayer = findViewById<RadioGroup>(R.id.radioGroupPlayer)
        // Attached after the player radio has been checked, so the restored choice does not reach
        // the listener.
        radioGroupPlayer?.setOnCheckedChangeListener(PlayerSelectListener.instance)

        val spinner: Spinner? = findViewById(R.id.spinner)
        if (spinner != null) {
            val timeShift = AppPreferences.prefs?.getString("epg_time_shift", "0") ?: "0"
            // The stored shift string, which defaults to "0", is turned into a position in the
            // adapter above. The result must lie within the array's bounds for setSelection.
            spinner.setSelection(timeZoneOffsetToIndex(timeShift))
        }
        // A Spinner reports its current selection to a newly attached listener once it lays out,
        // so this listener may receive the restored index one time.
        findViewById<Spinner>(R.id.spinner)!!
            .onItemSelectedListener = EpgShiftSpinnerListener(this)
        // Only the exact string "HH:mm" selects the 24-hour radio. The default "hh:mm a" and any
        // other value select the 12-hour radio.
        when (AppPreferences.prefs?.getString("time_format", "hh:mm a") ?: "hh:mm a") {
            "HH:mm" -> findViewById<RadioButton>(R.id.radio_24)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.radio_12)?.isChecked = true
        }
        findViewById<RadioGroup>(R.id.radioGroupTimeFormat)?.setOnCheckedChangeListener(
            TimeFormatRadioListener.INSTANCE
        )
        // Category-type checkboxes use different defaults: live is on unless stored otherwise,
        // while movie and series are off.
        findViewById<CheckBox>(R.id.checkbox_live_cat)?.isChecked =
            AppPreferences.prefs?.getBoolean("live_type", true) ?: true
        findViewById<CheckBox>(R.id.checkbox_movie_cat)?.isChecked =
            AppPreferences.prefs?.getBoolean("movieType", false) ?: false
        findViewById<CheckBox>(R.id.checkbox_series_cat)?.isChecked =
            AppPreferences.prefs?.getBoolean("seriesType", false) ?: false

        // The "hide all" category boxes default to true; every other hide option in this block
        // defaults to false.
        findViewById<CheckBox>(R.id.checkbox_channel_last_play)?.isChecked =
            AppPreferences.prefs?.getBoolean("auto_play_live_channel", false) ?: false
        findViewById<CheckBox>(R.id.checkbox_hide_all_live_cat)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideAllLiveCat", true) ?: true
        findViewById<CheckBox>(R.id.checkbox_hide_all_movie_cat)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideAllMovieCat", true) ?: true
        findViewById<CheckBox>(R.id.checkbox_hide_all_Series_cat)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideAllSeriesCat", true) ?: true
        findViewById<CheckBox>(R.id.checkbox_hide_live_tv)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideLiveTv", false) ?: false
        findViewById<CheckBox>(R.id.checkboxHideUnCategoryLive)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideUnCategoryLiveEnable", false) ?: false
        findViewById<CheckBox>(R.id.checkboxHideUnCategoryMovies)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideUnCategoryMovieEnable", false) ?: false
        findViewById<CheckBox>(R.id.checkboxHideUnCategorySeries)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideUnCategorySeriesEnable", false) ?: false
        findViewById<CheckBox>(R.id.checkboxRecentWatchLive)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideRecentWatchLive", false) ?: false
        findViewById<CheckBox>(R.id.checkboxRecentWatchMovie)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideRecentWatchMovie", false) ?: false
        findViewById<CheckBox>(R.id.checkboxRecentWatchSeries)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideRecentWatchSeries", false) ?: false
        findViewById<CheckBox>(R.id.checkboxFavLive)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideFavLive", false) ?: false
        findViewById<CheckBox>(R.id.checkboxFavMovie)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideFavMovie", false) ?: false
        findViewById<CheckBox>(R.id.checkboxFavSeries)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideFavSeries", false) ?: false
        findViewById<CheckBox>(R.id.checkboxHideLiveName)?.isChecked =
            AppPreferences.prefs?.getBoolean("isHideLiveName", false) ?: false
        findViewById<CheckBox>(R.id.checkboxHideMovieName)?.isChecked =
            AppPreferences.prefs?.getBoolean("isHideMovieName", false) ?: false
        findViewById<CheckBox>(R.id.checkboxHideSeriesName)?.isChecked =
            AppPreferences.prefs?.getBoolean("isHideSeriesName", false) ?: false
        // Listeners for the block above are attached only after all of its states are set, because
        // a CompoundButton notifies only the listener that is present when its state changes.
        findViewById<CheckBox>(R.id.checkboxFavLive)?.setOnCheckedChangeListener(
            HideFavLiveListener.instance
        )
        findViewById<CheckBox>(R.id.checkboxFavMovie)?.setOnCheckedChangeListener(
            HideFavMovieListener.INSTANCE
        )
        findViewById<CheckBox>(R.id.checkboxFavSeries)?.setOnCheckedChangeListener(
            HideFavSeriesListener.instance
        )
        findViewById<CheckBox>(R.id.checkboxHideUnCategoryLive)?.setOnCheckedChangeListener(
            HideUncategorizedLiveListener.INSTANCE
        )
        findViewById<CheckBox>(R.id.checkboxHideUnCategoryMovies)?.setOnCheckedChangeListener(
            HideUncategoryListener.instance
        )
        findViewById<CheckBox>(R.id.checkboxHideUnCategorySeries)?.setOnCheckedChangeListener(
            HideUnCategorySeriesCheckListener.instance
        )
        findViewById<CheckBox>(R.id.checkboxRecentWatchLive)?.setOnCheckedChangeListener(
            HideRecentWatchListener.instance
        )
        findViewById<CheckBox>(R.id.checkboxRecentWatchMovie)?.setOnCheckedChangeListener(
            HideRecentWatchCheckListener.INSTANCE
        )
        findViewById<CheckBox>(R.id.checkboxRecentWatchSeries)?.setOnCheckedChangeListener(
            HideRecentWatchSeriesListener.instance
        )
        findViewById<CheckBox>(R.id.checkbox_live_cat)?.setOnCheckedChangeListener(
            LiveTypeSwitchListener.INSTANCE
        )
        findViewById<CheckBox>(R.id.checkbox_movie_cat)?.setOnCheckedChangeListener(
            MovieTypeCheckListener.instance
        )
        findViewById<CheckBox>(R.id.checkbox_series_cat)?.setOnCheckedChangeListener(
            SeriesTypeSwitchListener.INSTANCE
        )
        findViewById<CheckBox>(R.id.checkbox_channel_last_play)?.setOnCheckedChangeListener(
            AutoPlayLiveListener.INSTANCE
        )
        findViewById<CheckBox>(R.id.checkbox_hide_all_live_cat)?.setOnCheckedChangeListener(
            HideAllLiveCatSwitchListener.INSTANCE
        )
        findViewById<CheckBox>(R.id.checkbox_hide_all_movie_cat)?.setOnCheckedChangeListener(
            HideAllMovieListener.instance
        )
        findViewById<CheckBox>(R.id.checkbox_hide_all_Series_cat)?.setOnCheckedChangeListener(
            HideAllSeriesCatListener.instance
        )
        findViewById<CheckBox>(R.id.checkbox_hide_live_tv)?.setOnCheckedChangeListener(
            HideLiveTvListener.INSTANCE
        )
        findViewById<CheckBox>(R.id.checkboxHideLiveName)?.setOnCheckedChangeListener(
            HideLiveNameCheckListener.INSTANCE
        )
        findViewById<CheckBox>(R.id.checkboxHideMovieName)?.setOnCheckedChangeListener(
            HideMovieNameCheckListener.INSTANCE
        )
        findViewById<CheckBox>(R.id.checkboxHideSeriesName)?.setOnCheckedChangeListener(
            HideSeriesNameListener.instance
        )
        // The item-count checkbox is restored and wired together as a single pair.
        findViewById<CheckBox>(R.id.checkboxHideCounts)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideItemCounts", false) ?: false
        findViewById<CheckBox>(R.id.checkboxHideCounts)?.setOnCheckedChangeListener(
            HideItemCountsListener.instance
        )
        // The back arrow's click handler is given this activity.
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(SettingClickListener(this))
        // Each cast radio scales itself on focus.
        findViewById<RadioButton>(R.id.radio_default_cast)?.onFocusChangeListener =
            ViewFocusListener(findViewById(R.id.radio_default_cast), focusScale)
        findViewById<RadioButton>(R.id.radio_cast_ts)?.onFocusChangeListener =
            ViewFocusListener(findViewById(R.id.radio_cast_ts), focusScale)
        findViewById<RadioButton>(R.id.radio_cast_m3u8)?.onFocusChangeListener =
            ViewFocusListener(findViewById(R.id.radio_cast_m3u8), focusScale)

        // Each radio gets its own ViewFocusListener instance, built from the same view it is
        // attached to.
        findViewById<RadioButton>(R.id.radio_default_stream)?.onFocusChangeListener =
            ViewFocusListener(findViewById(R.id.radio_default_stream), focusScale)
        findViewById<RadioButton>(R.id.radio_ts)?.onFocusChangeListener =
            ViewFocusListener(findViewById(R.id.radio_ts), focusScale)
        findViewById<RadioButton>(R.id.radio_m3u8)?.onFocusChangeListener =
            ViewFocusListener(findViewById(R.id.radio_m3u8), focusScale)
        findViewById<RadioButton>(R.id.radio_12)?.onFocusChangeListener =
            ViewFocusListener(findViewById(R.id.radio_12), focusScale)
        findViewById<RadioButton>(R.id.radio_24)?.onFocusChangeListener =
            ViewFocusListener(findViewById(R.id.radio_24), focusScale)
        findViewById<RadioButton>(R.id.radio_hardware_decode)?.onFocusChangeListener =
            ViewFocusListener(findViewById(R.id.radio_hardware_decode), focusScale)
        findViewById<RadioButton>(R.id.radio_software_decoder)?.onFocusChangeListener =
            ViewFocusListener(findViewById(R.id.radio_software_decoder), focusScale)
        // Button focus handlers take the activity as well as the button.
        findViewById<Button>(R.id.buttonUserAgentSave)?.onFocusChangeListener =
            ButtonFocusListener(findViewById(R.id.buttonUserAgentSave), this)
        // Every option in this block defaults to true when the key is missing or prefs is null.
        findViewById<CheckBox>(R.id.checkbox_openSL)?.isChecked =
            AppPreferences.prefs?.getBoolean("OpenSLES", true) ?: true
        findViewById<CheckBox>(R.id.checkbox_openGL)?.isChecked =
            AppPreferences.prefs?.getBoolean("openGLPixelFormat", true) ?: true
        findViewById<CheckBox>(R.id.checkbox_subtitle)?.isChecked =
            AppPreferences.prefs?.getBoolean("subTitleEnable", true) ?: true
        findViewById<CheckBox>(R.id.checkbox_auto_boot)?.isChecked =
            AppPreferences.prefs?.getBoolean("autoBootEnable", true) ?: true
        findViewById<CheckBox>(R.id.checkbox_auto_play)?.isChecked =
            AppPreferences.prefs?.getBoolean("auto_play", true) ?: true
        findViewById<CheckBox>(R.id.checkbox_parental)?.isChecked =
            AppPreferences.prefs?.getBoolean("hideParentalLockedCat", true) ?: true
        findViewById<CheckBox>(R.id.checkbox_auto_update)?.isChecked =
            AppPreferences.prefs?.getBoolean("autoDataUpdateEnable", true) ?: true
        findViewById<CheckBox>(R.id.checkbox_openSL)?.setOnCheckedChangeListener(
            OpenSlesCheckedListener.INSTANCE
        )
        findViewById<CheckBox>(R.id.checkbox_openGL)?.setOnCheckedChangeListener(
            OpenGlPixelFormatListener.instance
        )
        findViewById<CheckBox>(R.id.checkbox_subtitle)?.setOnCheckedChangeListener(SubtitleToggleListener.INSTANCE)
        findViewById<CheckBox>(R.id.checkbox_auto_boot)?.setOnCheckedChangeListener(
            AutoBootCheckListener.instance
        )
        findViewById<CheckBox>(R.id.checkbox_auto_play)?.setOnCheckedChangeListener(
            AutoPlayListener.instance
        )
        findViewById<CheckBox>(R.id.checkbox_parental)?.setOnCheckedChangeListener(
            HideParentalLockedCatListener.instance
        )
        findViewById<CheckBox>(R.id.checkbox_auto_update)?.setOnCheckedChangeListener(
            AutoDataUpdateSwitchListener.INSTANCE
        )
        // The ad container is handed to hideLayout; if the layout has no rl_ads, null is passed.
        hideLayout(findViewById<RelativeLayout>(R.id.rl_ads))

        // Labels are built at runtime by joining two string resources with a space, for example
        // "EPG" + " " + "Internal".
        findViewById<RadioButton>(R.id.radio_internal)!!.text =
            getString(R.string.epg) + " " + getString(R.string.internal)
        findViewById<RadioButton>(R.id.radio_external)!!.text =
            getString(R.string.epg) + " " + getString(R.string.external)
        // "!= false" treats a null prefs (a null result) like true. So external EPG is selected
        // unless a stored false is actually read.
        if (AppPreferences.prefs?.getBoolean("external_epg", true) != false) {
            findViewById<RadioButton>(R.id.radio_internal)?.isChecked = false
            findViewById<RadioButton>(R.id.radio_external)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_internal)?.isChecked = true
            findViewById<RadioButton>(R.id.radio_external)?.isChecked = false
        }
        findViewById<RadioGroup>(R.id.radioGroupEPG)?.setOnCheckedChangeListener(
            ExternalEpgRadioListener2.instance
        )
        // This checkbox is required (!!) to exist when it is set, yet it is looked up with ?. when
        // its listener is attached.
        findViewById<CheckBox>(R.id.checkboxEpgEnableHide)!!.isChecked =
            AppPreferences.prefs?.getBoolean("hideEpg", false) ?: false
        findViewById<CheckBox>(R.id.checkboxEpgEnableHide)?.setOnCheckedChangeListener(
            HideEpgSwitchListener.INSTANCE
        )
        findViewById<CheckBox>(R.id.checkboxEpgProgressBar)!!.isChecked =
            AppPreferences.prefs?.getBoolean("hideEpgProgressbar", true) ?: true
        findViewById<CheckBox>(R.id.checkboxEpgProgressBar)?.setOnCheckedChangeListener(
            HideEpgProgressbarListener.instance
        )
        // The EPG URL is filled even when its row is hidden below.
        findViewById<EditText>(R.id.editTextEpgUrl)?.setText(AppPreferences.prefs?.getString("epg_url", "") ?: "")
        findViewById<Button>(R.id.buttonSaveEPG)?.onFocusChangeListener =
            ButtonFocusListener(findViewById(R.id.buttonSaveEPG), this)
        // The EPG URL row is shown and its save button gets a click handler only for this login
        // type. Otherwise the row is GONE and the button keeps just its focus listener.
        if (isXtreamM3uLogin()) {
            findViewById<Button>(R.id.buttonSaveEPG)?.setOnClickListener(EpgUrlSaveClickListener(this))
            findViewById<TextView>(R.id.textEpgUrl)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llEPGUrl)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.textEpgUrl)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llEPGUrl)?.visibility = View.GONE
        }

        findViewById<CheckBox>(R.id.checkboxResumeStartOver)?.isChecked =
            AppPreferences.prefs?.getBoolean("resumeEnable", false) ?: false
        findViewById<CheckBox>(R.id.checkboxResumeStartOver)?.setOnCheckedChangeListener(
            ResumeEnableListener.instance
        )
        // A present prefs defaults to ".m3u8", but a null prefs yields "". For example, prefs =
        // null gives "", which matches neither branch, so the default-cast radio is checked.
        val isCastTs: String = AppPreferences.prefs?.getString("cast_live_format", ".m3u8") ?: ""
        if (isCastTs == ".ts") {
            findViewById<RadioButton>(R.id.radio_cast_ts)?.isChecked = true
        } else if (isCastTs == ".m3u8") {
            findViewById<RadioButton>(R.id.radio_cast_m3u8)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_default_cast)?.isChecked = true
        }

        findViewById<RadioGroup>(R.id.radioCastGroup)?.setOnCheckedChangeListener(
            CastLiveFormatRadioListener.instance
        )
        findViewById<CheckBox>(R.id.checkboxCastRedirection)?.isChecked =
            AppPreferences.prefs?.getBoolean("isRedirectionCastEnable", false) ?: false
        findViewById<CheckBox>(R.id.checkboxCastRedirection)?.setOnCheckedChangeListener(
            CastRedirectListener.instance
        )
        // Unlike the cast format, both the stored default and the null fallback are ".ts", so a
        // null prefs selects radio_ts.
        val liveFormat = AppPreferences.prefs?.getString("live_format", ".ts") ?: ".ts"
        if (liveFormat == ".ts") {
            findViewById<RadioButton>(R.id.radio_ts)?.isChecked = true
        } else if (liveFormat == ".m3u8") {
            findViewById<RadioButton>(R.id.radio_m3u8)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_default_stream)?.isChecked = true
        }
        findViewById<RadioGroup>(R.id.radioGroupStreamFormat)?.setOnCheckedChangeListener(
            LiveFormatCheckedListener.INSTANCE
        )
        // As with EPG, a null prefs leaves "!= false" true, which selects the hardware decoder.
        // Only a stored false selects the software decoder.
        if (AppPreferences.prefs?.getBoolean("decoder", true) != false) {
            findViewById<RadioButton>(R.id.radio_hardware_decode)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_software_decoder)?.isChecked = true
        }

        // Attached last, after the decoder radio has been restored, so that restoring it does not
        // reach this listener.
        findViewById<RadioGroup>(R.id.radioGroupDecoder)?.setOnCheckedChangeListener(
            DecoderRadioListener.INSTANCE
        )
    }
}
