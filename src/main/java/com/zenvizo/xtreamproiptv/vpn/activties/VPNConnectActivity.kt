/*
 * Shows a form for connecting an OpenVPN profile described by the shared companion `vpnModel`.
 * `onCreate` fills the form from the "vpn_sharedpref" store, wires the buttons to listener classes
 * and creates a `VelbevelVPN` with this activity as its state listener. That instance is bound on
 * resume, unbound on pause, and detached and destroyed on stop. `connectVpn` swaps in a fresh
 * instance for each attempt. State reports from the listener and from the callback both end in
 * `updateConnectButton`, which keeps the button label and `connected` in step.
 */
package com.zenvizo.xtreamproiptv.vpn.activties

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.RadioButton
import com.velbevel.plumeottpro.R
import app.callback.AppUtils
import app.listeners.BaseFullscreenActivity
import app.ui.dialog.ButtonFocusListener
import app.ui.dialog.setFullScreen
import app.vpn.VpnCallback
import app.vpn.VpnStateListener
import app.vpn.action.VpnAuthModeChangeListener
import app.vpn.action.VpnAutoConnectListener
import app.vpn.action.VpnConnectClickListener
import app.vpn.action.VpnConnectDismissClickListener
import app.vpn.action.VpnDisconnectClickListener
import app.vpn.action.VpnSelectFileClickListener
import app.vpn.action.VpnStatusRunnable
import app.vpn.VpnCleanupHelper
import kotlinx.android.synthetic.main.activity_v_p_n_connect.*
import xyz.velbevel.openvpn.VelbevelVPN
import xyz.velbevel.openvpn.VPNModel

class VPNConnectActivity : BaseFullscreenActivity(), VpnStateListener {

    /**
     * Null until `onCreate`. After that it holds the engine wrapper the lifecycle methods act on,
     * and `connectVpn` replaces it on each attempt.
     */
    var velbevelVpn: VelbevelVPN? = null
    /**
     * Last state reported by the engine; only `updateConnectButton` writes it.
     */
    var connected: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_v_p_n_connect)

        tv_title?.text = getString(R.string.vpn_profile)
        btn_positive?.text = getString(R.string.connect)
        ivBack?.setOnClickListener(VpnConnectDismissClickListener(this))
        btn_positive?.setOnClickListener(VpnConnectClickListener(this))
        btn_negative?.setOnClickListener(VpnDisconnectClickListener(this))
        button_browse?.setOnClickListener(VpnSelectFileClickListener(this))


        btn_positive?.onFocusChangeListener = ButtonFocusListener(btn_positive, this)
        btn_negative?.onFocusChangeListener = ButtonFocusListener(btn_negative, this)
        button_browse?.onFocusChangeListener = ButtonFocusListener(button_browse, this)


        // When nothing has been saved yet, the three text fields fall back to empty strings and
        // the checkbox to unchecked.
        editTextUrl?.setText(getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).getString("path", ""))
        editTextUsername?.setText(getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).getString("username", ""))
        editTextPassword?.setText(getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).getString("password", ""))
        checkbox?.isChecked = getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).getBoolean("auto_connect", false)


        // The checkbox was set above before this listener exists, so restoring it fires no change
        // event.
        checkbox?.setOnCheckedChangeListener(VpnAutoConnectListener(this))
        radioGroupFile?.setOnCheckedChangeListener(VpnAuthModeChangeListener(this))


        // Restores the saved authentication mode selection
        when (getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).getInt("login_type", 1)) {
            2 -> radio_yes?.performClick()
            3 -> findViewById<RadioButton>(R.id.radioPrivateKey)?.performClick()
            else -> radio_no?.performClick()
        }


        // Uses the companion `vpnModel` as it stands when the screen is created.
        velbevelVpn = VelbevelVPN(this, applicationContext, vpnModel)
        velbevelVpn?.stateListener = this



        // This screen hides the clock, the date and the ads area.
        tv_time?.visibility = View.GONE
        tv_date?.visibility = View.GONE
        hideLayout(rl_ads)

    }


    override fun onPause() {
        super.onPause()
        // Paired with the `bind` in `onResume`, so the wrapper is connected only while the screen
        // is in the foreground.
        velbevelVpn?.unbind()
    }


    override fun onResume() {
        super.onResume()
        try {

            // A failure here or in `setFullScreen` is only logged, and the screen stays open.
            velbevelVpn?.bind()
            setFullScreen(resources.configuration.orientation, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onStop() {
        super.onStop()
        // Releases the current wrapper once the screen is no longer visible.
        velbevelVpn?.let { vpn ->
            VpnCleanupHelper.detach(vpn)
            VpnCleanupHelper.destroy(vpn)
        }
    }


    /**
     * Reached through `stateListener`; it applies the same update as the callback's
     * `onStateChanged`.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
        updateConnectButton(isConnected)
    }


    fun connectVpn() {
        pulsator?.startRippleAnimation()
        runOnUiThread(VpnStatusRunnable(getString(R.string.loading), this))
        // Each connect replaces the instance from onCreate: the old one is detached from the engine
        // and unbound, and the new one bound once its callback is set, so states reach the callback
        // below.
        velbevelVpn?.let {
            VpnCleanupHelper.detach(it)
            VpnCleanupHelper.destroy(it)
        }
        velbevelVpn = VelbevelVPN(this, applicationContext, vpnModel)
        velbevelVpn?.prepareAndConnect()
        velbevelVpn?.callback = object : VpnCallback {
            override fun onConnectChanged(connected: Boolean) {
                // Only a false report shows "FAILED". A true one is left to `onStateChanged` to
                // reflect on the button.
                if (!connected) runOnUiThread(VpnStatusRunnable("FAILED", this@VPNConnectActivity))
            }

            override fun onStateChanged(state: Boolean) {
                updateConnectButton(state)
            }

            override fun onStatus(status: String?) {
                runOnUiThread(VpnStatusRunnable(status, this@VPNConnectActivity))

            }
        }
        velbevelVpn?.stateListener = this
        velbevelVpn?.bind()
    }

    companion object {
        @JvmField
        var vpnModel: VPNModel? = null
    }

    /**
     * For example, `true` sets the label to the disconnect string and `connected` to true; `false`
     * restores the connect label.
     */
    fun updateConnectButton(connect: Boolean) {
        btn_positive?.text = getText(if (connect) R.string.disconnect else R.string.connect)
        connected = connect
    }


    /**
     * Marks the field as required, shakes it and moves focus to it. With a null field it does
     * nothing.
     */
    fun showRequiredError(editText: EditText?) {
        editText?.error = getString(R.string.required)
        if (editText != null) {
            val shake = AnimationUtils.loadAnimation(this, R.anim.shake)
            editText.startAnimation(shake)
        }
        editText?.requestFocus()
        editText?.requestFocusFromTouch()
    }

}
