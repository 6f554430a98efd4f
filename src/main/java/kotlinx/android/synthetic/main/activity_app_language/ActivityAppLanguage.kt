// Written by hand: the view accessors the Kotlin Android Extensions plugin generated for
// R.layout.activity_app_language (an extension property per view id, looked up with findViewById).
package kotlinx.android.synthetic.main.activity_app_language

import android.app.Activity
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevel.plumeottpro.R

val Activity.ivBack: ImageView
    get() = findViewById<ImageView>(R.id.ivBack)!!

val Activity.tv_title: TextView
    get() = findViewById<TextView>(R.id.tv_title)!!

val Activity.rg_language: RadioGroup
    get() = findViewById<RadioGroup>(R.id.rg_language)!!

val Activity.rl_ads: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.rl_ads)!!
