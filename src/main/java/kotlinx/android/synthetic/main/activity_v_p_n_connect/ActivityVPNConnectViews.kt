// View accessors for layout activity_v_p_n_connect, written by hand in the form the retired
// kotlin-android-extensions plugin generated: each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_v_p_n_connect

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.skyfishjy.library.RippleBackground
import com.velbevel.plumeottpro.R

/**
 * None of these uses !!, so each one yields null when the current content view lacks the id. Every
 * read also repeats the lookup, so a caller that touches one view many times should read it once
 * into a local and null-check it there.
 */
val Activity.tv_title: TextView? get() = findViewById(R.id.tv_title)
val Activity.tvStatus: TextView? get() = findViewById(R.id.tvStatus)
/**
 * tv_title, btn_positive, btn_negative, ivBack and rl_ads share their names with the non-null
 * accessors in the activity_account_info package. Only the import decides which behaviour a screen
 * gets.
 */
val Activity.btn_positive: Button? get() = findViewById(R.id.btn_positive)
val Activity.btn_negative: Button? get() = findViewById(R.id.btn_negative)
val Activity.button_browse: Button? get() = findViewById(R.id.button_browse)
val Activity.ivBack: ImageView? get() = findViewById(R.id.ivBack)
val Activity.editTextUrl: EditText? get() = findViewById(R.id.editTextUrl)
val Activity.editTextUsername: EditText? get() = findViewById(R.id.editTextUsername)
val Activity.editTextPassword: EditText? get() = findViewById(R.id.editTextPassword)
/**
 * checkbox, radioGroupFile and the three RadioButtons are independent lookups. Nothing here links
 * a button to its group.
 */
val Activity.checkbox: CheckBox? get() = findViewById(R.id.checkbox)
val Activity.radioGroupFile: RadioGroup? get() = findViewById(R.id.radioGroupFile)
val Activity.radio_yes: RadioButton? get() = findViewById(R.id.radio_yes)
val Activity.radioPrivateKey: RadioButton? get() = findViewById(R.id.radioPrivateKey)
val Activity.radio_no: RadioButton? get() = findViewById(R.id.radio_no)
/**
 * This is typed with the com.skyfishjy RippleBackground class, so its ripple methods are callable
 * once the null case is handled.
 */
val Activity.pulsator: RippleBackground? get() = findViewById(R.id.pulsator)
val Activity.tv_time: TextView? get() = findViewById(R.id.tv_time)
val Activity.tv_date: TextView? get() = findViewById(R.id.tv_date)
val Activity.rl_ads: RelativeLayout? get() = findViewById(R.id.rl_ads)
