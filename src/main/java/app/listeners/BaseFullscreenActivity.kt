/*
 * Base activity that controls the status and navigation bars on non-TV devices: landscape gets
 * immersive full screen, and any other orientation gets visible bars in the theme's dark primary
 * color. Two public flags drive the lifecycle. fullScreenFlag decides in onStart whether the
 * window fullscreen flag is cleared or set, and immersiveOnResume decides whether onResume
 * reapplies the orientation mode. onResume also fills the time and date labels when the layout has
 * them. Configuration changes go to the shared setFullScreen helper.
 */
package app.listeners

import android.content.res.Configuration
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.callback.AppUtils
import app.ui.dialog.getColorPrimaryDark
import app.ui.dialog.isTvDevice
import app.ui.dialog.setFullScreen
import com.velbevel.plumeottpro.R

open class BaseFullscreenActivity : AppCompatActivity() {
    /**
     * When true, which is the default, each onResume reapplies applyImmersiveMode for the current
     * orientation.
     */
    var immersiveOnResume = true
    /**
     * Read in onStart: true clears the window's FLAG_FULLSCREEN, and false sets it.
     */
    var fullScreenFlag = true

    /**
     * The same flag as [fullScreenFlag], under the name some subclasses use.
     */
    var isFullScreen: Boolean
        get() = fullScreenFlag
        set(value) {
            fullScreenFlag = value
        }

    /**
     * Applies the immersive mode for the orientation the activity has now.
     */
    fun setupFullScreen() {
        applyImmersiveMode(resources.configuration.orientation)
    }

    fun hideLayout(relativeLayout: RelativeLayout?) {
        relativeLayout?.visibility = View.GONE
    }

    fun applyImmersiveMode(orientation: Int) {
        // TV devices are skipped entirely, so their window flags are never touched here.
        if (!isTvDevice(this)) {
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                // API 30 and later hide the status bar through the insets controller, while older
                // versions use the fullscreen flag. Both paths then also add FLAG_FULLSCREEN
                // below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.insetsController?.hide(WindowInsets.Type.statusBars())
                } else {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
                window?.apply {
                    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }

                window?.decorView?.systemUiVisibility = 8
                // Sticky immersive mode hides the navigation bar, and a swipe shows the bars only
                // for a short time.
                window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            } else {
                window?.apply {
                    clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                window?.statusBarColor = getColorPrimaryDark(this)
                window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    /**
     * Clears and then re-adds FLAG_TRANSLUCENT_STATUS, colors the navigation bar, and sets layout
     * flags so content is drawn behind the status bar. Any error is only logged.
     */
    fun applyTransparentBars() {
        try {
            val params = window.attributes
            params.flags =
                params.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
            window?.attributes = params
            window?.navigationBarColor = getColorPrimaryDark(this)

            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    override fun onResume() {
        super.onResume()
        try {
            // The null-safe lookups let layouts without these clock labels use this class.
            findViewById<TextView>(R.id.tv_time)?.text = AppUtils.getCurrentTimeString()
            findViewById<TextView>(R.id.tv_date)?.text = AppUtils.getCurrentDateString()
            if (immersiveOnResume)
                applyImmersiveMode(resources.configuration.orientation)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        window?.apply {
            val value = TypedValue()
            // The status bar takes colorPrimary on every start. Because onResume runs afterwards,
            // applyImmersiveMode can replace it with the dark primary color in portrait.
            theme.resolveAttribute(R.attr.colorPrimary, value, true)
            statusBarColor = value.data
        }
        if (fullScreenFlag) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }
}
