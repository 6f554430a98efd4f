/*
 * Shows the account details saved in UserPrefs on a full-screen page with back and refresh
 * buttons. onCreate labels and wires the buttons and their focus listeners, then loadAccountInfo
 * reads each saved string and writes it to its text view. Any value that is missing or empty shows
 * the n_a text instead. Refresh is handed to AutoLoginClickListener; this class only reads the
 * stored values.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import app.callback.AppUtils
import app.data.UserPrefs
import app.listeners.AccountBackClickListener
import app.listeners.AccountInfoBackListener
import app.listeners.BaseFullscreenActivity
import app.listeners.AutoLoginClickListener
import app.ui.dialog.ButtonFocusListener
import app.ui.dialog.getExpiryDateText
import com.velbevel.plumeottpro.R
import kotlinx.android.synthetic.main.activity_account_info.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AccountInfoActivity : BaseFullscreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        AppUtils.applyAppTheme(this)

        setContentView(R.layout.activity_account_info)

        tv_title?.text = getString(R.string.account_info)

        ivBack?.setOnClickListener(AccountInfoBackListener(this))

        btn_positive?.text = getString(R.string.refresh)
        btn_negative?.text = getString(R.string.back)

        btn_negative?.setOnClickListener(AccountBackClickListener(this))

        btn_positive?.setOnClickListener(AutoLoginClickListener(this))

        btn_positive?.onFocusChangeListener = ButtonFocusListener(btn_positive!!, this)

        btn_negative?.onFocusChangeListener = ButtonFocusListener(btn_negative!!, this)

        loadAccountInfo()
    }

    fun loadAccountInfo() {

        // If UserPrefs.prefs is still null, the elvis fallback gives an empty string, which later
        // shows as n_a.
        val userName: String = UserPrefs.prefs?.getString("username", "") ?: ""

        var activeStatus: String = UserPrefs.prefs?.getString("status", "") ?: ""

        val activeCon: String = UserPrefs.prefs?.getString("activeconnection", "") ?: ""

        // Kept nullable; the check below covers both a null prefs object and an empty stored
        // value.
        val maxCon: String? = UserPrefs.prefs?.getString("MaxConnection", "")

        // No is used only when the key is absent or prefs is null; a stored empty string still
        // falls through to n_a.
        val isTrial: String = UserPrefs.prefs?.getString("istrail", "No") ?: "No"

        val type: String = UserPrefs.prefs?.getString("createdAt", "") ?: ""

        if (userName.isNotEmpty()) {
            tv_username?.text = userName
        } else
            tv_username?.text = getString(R.string.n_a)

        if (activeStatus.isNotEmpty()) {
            tv_account_status?.text = activeStatus
        } else {
            activeStatus = getString(R.string.n_a)
            tv_account_status?.text = activeStatus
        }

        // Expiry text comes from the shared getExpiryDateText helper, not from a key read here.
        tv_expriy?.text = getExpiryDateText(this)

        if (activeCon.isNotEmpty()) {
            tv_active_connection?.text = activeCon
        } else
            tv_active_connection?.text = getString(R.string.n_a)

        if (maxCon != null && maxCon.isNotEmpty()) {
            tv_max_connection?.text = maxCon
        } else
            tv_max_connection?.text = getString(R.string.n_a)

        if (isTrial.isNotEmpty()) {
            tv_istrail?.text = isTrial
        } else
            tv_istrail?.text = getString(R.string.n_a)

        // The value read from createdAt must parse as a whole number of seconds for a date to
        // appear.
        if (type.isNotEmpty()) {

            // Creation time is stored in seconds; an unreadable value shows n_a.
            val stamp = type.toLongOrNull()

            // stamp * 1000L is computed as a Long. For example, 86400 gives 86400000 ms, one day
            // after the epoch.
            tv_created_at?.text = if (stamp == null) getString(R.string.n_a) else
                SimpleDateFormat("MMMM d, yyyy", Locale.US).format(Date(stamp * 1000L))

        } else
            tv_created_at?.text = getString(R.string.n_a)
    }


    override fun onResume() {
        super.onResume()
        // The ad area is hidden on every resume, not only at creation.
        hideLayout(rl_ads)
    }
}
