// Written by hand: the view accessors the Kotlin Android Extensions plugin generated for
// R.layout.activity_about (an extension property per view id, looked up with findViewById).
package kotlinx.android.synthetic.main.activity_about

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevel.plumeottpro.R

val Activity.ivBack: ImageView
    get() = findViewById<ImageView>(R.id.ivBack)!!

val Activity.ivGram: ImageView
    get() = findViewById<ImageView>(R.id.ivGram)!!

val Activity.ivSkype: ImageView
    get() = findViewById<ImageView>(R.id.ivSkype)!!

val Activity.ivTele: ImageView
    get() = findViewById<ImageView>(R.id.ivTele)!!

val Activity.ivWhatsApp: ImageView
    get() = findViewById<ImageView>(R.id.ivWhatsApp)!!

val Activity.tv_app_version: TextView
    get() = findViewById<TextView>(R.id.tv_app_version)!!

val Activity.recyclerView: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recyclerView)!!

val Activity.tv_title: TextView
    get() = findViewById<TextView>(R.id.tv_title)!!

val Activity.rl_ads: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.rl_ads)!!
