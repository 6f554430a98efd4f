/*
 * Builds a VPNModel from the VpnModel passed in the intent extra "model" and starts a VelbevelVPN
 * connection as soon as the screen opens. If no profile was passed, it closes the screen instead.
 * Connection changes arrive through a VpnCallback, and status strings arrive through the
 * StateListener's updateState. Both are posted to the UI thread through VpnStatusUpdater and
 * VpnStatusPoster runnables. The manager is bound in onResume and unbound in onPause.
 */
package com.zenvizo.xtreamproiptv.vpn.activties

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.plumeottpro.R
import com.skyfishjy.library.RippleBackground
import com.zenvizo.xtreamproiptv.vpn.models.VpnModel
import app.callback.AppUtils
import app.ui.dialog.LongToastTask
import app.vpn.action.ConnectVpnActionListener
import app.vpn.action.MissingProfileHandler
import app.vpn.action.VpnConnectToggleListener
import app.vpn.action.VpnStatusPoster
import app.vpn.action.VpnStatusUpdater
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import app.vpn.VpnCallback
import xyz.velbevel.openvpn.VelbevelVPN
import xyz.velbevel.openvpn.VPNModel

class ConnectVpnActivity : AppCompatActivity(), VpnStatus.StateListener, VpnStatus.ByteCountListener {
    @JvmField
    var connected = false
    @JvmField
    var vpnManager: VelbevelVPN? = null
    var vpnConfig: VPNModel? = null

    companion object {
        @JvmStatic
        var selectedVpn: VpnModel? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_connect_vpn)
        findViewById<TextView>(R.id.tv_title)?.text = "${getString(R.string.vpn_status)}"
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(
            ConnectVpnActionListener(
                this
            )
        )

        findViewById<RelativeLayout>(R.id.rlConnect)?.setOnClickListener(
            VpnConnectToggleListener(this)
        )
        selectedVpn = intent?.getParcelableExtra("model")

        // Without the "model" extra, the run branch reports the missing profile and finishes
        // before any VPN object is created.
        selectedVpn?.let { profile ->
            vpnConfig = VPNModel().apply {
                certificateType = profile.region
                userName = profile.profile
                password = profile.remark
                filePath = profile.password
                packageName = "com.example.tvapp"
                fileName = profile.username
            }
            startVpn()
        } ?: run {
            MissingProfileHandler.notifyMissingProfile()
            super.finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // bind and unbind follow the visible period; onResume runs after onCreate, so bind() comes
        // after startVpn has created the manager.
        vpnManager?.unbind()
    }

    override fun onResume() {
        super.onResume()
        vpnManager?.bind()
    }

    override fun setConnectedVPN(com: String?) {
    }

    override fun updateByteCount(uin: Long, uout: Long, din: Long, dout: Long) {
    }

    override fun newLogMessage(log: String?) {
    }

    override fun updateState(s: String?, s1: String?, i: Int, status: ConnectionStatus?, intent: Intent?) {
        // Only the status string s is forwarded; the second string, the integer, the
        // ConnectionStatus and the intent are ignored.
        runOnUiThread(VpnStatusPoster(this, s)
        )
    }

    fun startVpn() {
        vpnManager = VelbevelVPN(this, applicationContext, vpnConfig)

        // The callback is attached only after prepareAndConnect returns, so it receives only
        // reports made after that point.
        vpnManager?.prepareAndConnect()
        vpnManager?.callback = object : VpnCallback {
            override fun onConnectChanged(isConnect: Boolean) {
                connected = isConnect
                // Both branches queue the touch_connect label. On failure, the ripple is stopped
                // directly on the callback's thread, and then the "FAILED" label and the init_fail
                // toast are queued in that order.
                if (isConnect) {
                    val message = getString(R.string.touch_connect)
                    runOnUiThread(VpnStatusUpdater(message, this@ConnectVpnActivity))

                } else {
                    runOnUiThread(
                        VpnStatusUpdater(
                            getString(R.string.touch_connect),
                            this@ConnectVpnActivity
                        )
                    )
                    findViewById<RippleBackground>(R.id.pulsator)?.stopRippleAnimation()

                    runOnUiThread(VpnStatusUpdater("FAILED", this@ConnectVpnActivity))
                    runOnUiThread(LongToastTask(this@ConnectVpnActivity, getString(R.string.init_fail)))
                }
            }

            override fun onStatus(message: String?) {
                showStatus(message)
            }

            override fun onStateChanged(state: Boolean) {
            }
        }
    }

    private fun showStatus(status: String?) {
        runOnUiThread(VpnStatusUpdater(status, this))
    }

    /** Sets the big label under the connect button (what a tap will do, or the outcome). */
    fun updateStatusText(text: String?) {
        findViewById<TextView>(R.id.tvConnectStatus)?.text = text
    }

    override fun finish() {
        super.finish()
    }

    fun updateStatusIcon(status: Int) {
        findViewById<ImageView>(R.id.ivVpnStatus)?.let { view ->
            val drawable: Drawable? = when (status) {
                2 -> getDrawable(R.drawable.ic_circle_green)
                3 -> getDrawable(R.drawable.ic_circle_red)
                else -> getDrawable(R.drawable.ic_circle_red)
            }
            view.setImageDrawable(drawable)
        }
    }
}
