// Written by hand: the view accessors the Kotlin Android Extensions plugin generated for
// R.layout.activity_select_external_player (an extension property per view id, looked up with findViewById).
package kotlinx.android.synthetic.main.activity_select_external_player

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevel.plumeottpro.R

val Activity.ivBack: ImageView
    get() = findViewById<ImageView>(R.id.ivBack)!!

val Activity.tv_title: TextView
    get() = findViewById<TextView>(R.id.tv_title)!!

val Activity.iv_add: ImageView
    get() = findViewById<ImageView>(R.id.iv_add)!!

val Activity.ll_add: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_add)!!

val Activity.ll_add_player: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_add_player)!!

val Activity.recyclerView: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recyclerView)!!

val Activity.include_progress_bar: ProgressBar
    get() = findViewById<ProgressBar>(R.id.include_progress_bar)!!

val Activity.rl_ads: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.rl_ads)!!
