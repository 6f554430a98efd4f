// View accessors for layout activity_main, written by hand in the form the retired
// kotlin-android-extensions plugin generated: each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.velbevel.plumeottpro.R

/**
 * Only ll_video and ll_audio in this file use !!. A missing id throws NullPointerException for
 * these two, while every other accessor here gives null.
 */
val Activity.ll_video: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_video)!!
val Activity.ll_audio: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_audio)!!
val Activity.iv_video: ImageView? get() = findViewById(R.id.iv_video)
val Activity.iv_audio: ImageView? get() = findViewById(R.id.iv_audio)
val Activity.tvVideo: TextView? get() = findViewById(R.id.tvVideo)
val Activity.tvAudio: TextView? get() = findViewById(R.id.tvAudio)
/**
 * btn_grant through navigation are nullable, so callers have to handle a layout variant that lacks
 * them.
 */
val Activity.btn_grant: Button? get() = findViewById(R.id.btn_grant)
val Activity.btn_ok: Button? get() = findViewById(R.id.btn_ok)
val Activity.ll_permission_required: LinearLayout? get() = findViewById(R.id.ll_permission_required)
val Activity.ll_setting_permission: LinearLayout? get() = findViewById(R.id.ll_setting_permission)
val Activity.navigation: LinearLayout? get() = findViewById(R.id.navigation)
/**
 * This is the androidx appcompat Toolbar type, not android.widget.Toolbar, so callers get the
 * appcompat API on it.
 */
val Activity.toolbar: Toolbar? get() = findViewById(R.id.toolbar)
