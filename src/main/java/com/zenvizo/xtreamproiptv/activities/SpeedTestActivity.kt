/*
 * Hosts the speed test screen. onCreate creates and starts a SpeedTestThread straight away, then
 * gives the test button a focus listener and a start listener and gives the back icon its own
 * listener. The public fields hold state for those listeners, and speedToAngle turns a speed into
 * a gauge angle.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbevel.plumeottpro.R

import app.listeners.BaseFullscreenActivity
import app.listeners.SpeedTestButtonListener
import app.listeners.SpeedTestStartListener
import app.ui.dialog.ButtonFocusListener
import app.callback.AppUtils
import app.speedtest.v2.SpeedTestThread

import java.util.HashSet

class SpeedTestActivity : BaseFullscreenActivity() {

        @JvmField var speedTestThread: SpeedTestThread? = null
        @JvmField var needleAnimation: RotateAnimation? = null
        @JvmField var downloadSpeed: Float = 0f
        @JvmField var uploadSpeed: Float = 0f
        @JvmField var uniqueHosts: HashSet<String>? = null

        override fun onCreate(bundle: Bundle?) {
            super.onCreate(bundle)
            AppUtils.applyAppTheme(this)
            setContentView(R.layout.activity_speed_test)

            findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.speed_test)

            // Starts empty each time the screen is created.
            uniqueHosts = HashSet()

            // The thread runs from creation, before the test button is pressed.
            speedTestThread = SpeedTestThread().apply { start() }
            findViewById<Button>(R.id.test_button)?.onFocusChangeListener =
                    ButtonFocusListener(findViewById(R.id.test_button), this)
            findViewById<Button>(R.id.test_button)?.setOnClickListener(
                SpeedTestStartListener(this)
            )
            findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(
                SpeedTestButtonListener(this)
            )
            // The ad container is hidden once here, not on each resume.
            hideLayout(findViewById<RelativeLayout>(R.id.rl_ads))
        }


        // Piecewise scale with finer steps at low speeds; above 100 the result is 0
        fun speedToAngle(speed: Double): Int {
            // Segment ends line up: 1 gives 30, 10 gives 90, 30 gives 150, 50 gives 180 and 100
            // gives 240. Example: 5 gives (4 * 60 / 9) = 26 after truncation, plus 30, so 56; a
            // negative speed gives a negative angle.
            return when {
                speed <= 1 -> (speed * 30).toInt()
                speed <= 10 -> ((speed - 1) * 60 / 9).toInt() + 30
                speed <= 30 -> ((speed - 10) * 3).toInt() + 90
                speed <= 50 -> ((speed - 30) * 1.5).toInt() + 150
                speed <= 100 -> ((speed - 50) * 1.2).toInt() + 180
                else -> 0
            }
        }
    }
