// Written by hand: the view accessors the Kotlin Android Extensions plugin generated for
// R.layout.activity_account_info (an extension property per view id, looked up with findViewById).
package kotlinx.android.synthetic.main.activity_account_info

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevel.plumeottpro.R

/**
 * Each accessor here repeats the findViewById lookup on every read and keeps nothing. The !! turns
 * an id missing from the current content view into a NullPointerException at the read, so these
 * work only after setContentView has shown activity_account_info.
 */
val Activity.ivBack: ImageView
    get() = findViewById<ImageView>(R.id.ivBack)!!

/**
 * ivBack, tv_title and rl_ads carry the same names as accessors in several other layout packages.
 * Only the import decides which package's property a screen uses, and each of them resolves the
 * same R.id constant.
 */
val Activity.tv_title: TextView
    get() = findViewById<TextView>(R.id.tv_title)!!

val Activity.tv_username: TextView
    get() = findViewById<TextView>(R.id.tv_username)!!

val Activity.tv_account_status: TextView
    get() = findViewById<TextView>(R.id.tv_account_status)!!

val Activity.tv_expriy: TextView
    get() = findViewById<TextView>(R.id.tv_expriy)!!

val Activity.tv_active_connection: TextView
    get() = findViewById<TextView>(R.id.tv_active_connection)!!

val Activity.tv_max_connection: TextView
    get() = findViewById<TextView>(R.id.tv_max_connection)!!

val Activity.tv_istrail: TextView
    get() = findViewById<TextView>(R.id.tv_istrail)!!

val Activity.tv_created_at: TextView
    get() = findViewById<TextView>(R.id.tv_created_at)!!

val Activity.progressBar: ProgressBar
    get() = findViewById<ProgressBar>(R.id.progressBar)!!

/**
 * btn_negative and btn_positive also exist in the activity_v_p_n_connect package, where they
 * return null instead of throwing when the id is missing.
 */
val Activity.btn_negative: Button
    get() = findViewById<Button>(R.id.btn_negative)!!

val Activity.btn_positive: Button
    get() = findViewById<Button>(R.id.btn_positive)!!

val Activity.rl_ads: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.rl_ads)!!
