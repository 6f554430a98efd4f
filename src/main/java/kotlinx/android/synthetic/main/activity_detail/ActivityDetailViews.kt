// View accessors for layout activity_detail, written by hand in the form the retired
// kotlin-android-extensions plugin generated: each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_detail

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.plumeottpro.R

/**
 * Unlike the activity_about and activity_account_info accessors, these return findViewById's
 * nullable result without !!. A layout that lacks the id gives null, so every caller needs ?. or
 * an explicit check.
 */
val Activity.iv_list_view: ImageView? get() = findViewById(R.id.iv_list_view)
val Activity.iv_grid_view: ImageView? get() = findViewById(R.id.iv_grid_view)
val Activity.ivBack: ImageView? get() = findViewById(R.id.ivBack)
val Activity.iv_search: ImageView? get() = findViewById(R.id.iv_search)
val Activity.iv_search_cancel: ImageView? get() = findViewById(R.id.iv_search_cancel)
val Activity.iv_sort: ImageView? get() = findViewById(R.id.iv_sort)
val Activity.tv_title: TextView? get() = findViewById(R.id.tv_title)
val Activity.rl_ads: RelativeLayout? get() = findViewById(R.id.rl_ads)
val Activity.ll_progress: LinearLayout? get() = findViewById(R.id.ll_progress)
val Activity.recyclerView: RecyclerView? get() = findViewById(R.id.recyclerView)
/**
 * This is typed as plain View, so a caller that needs a view inside the included layout must look
 * it up from there or cast it.
 */
val Activity.includeNoDataLayout: View? get() = findViewById(R.id.includeNoDataLayout)
val Activity.gifImage: ImageView? get() = findViewById(R.id.gifImage)
val Activity.ll_toolbar_option: LinearLayout? get() = findViewById(R.id.ll_toolbar_option)
/**
 * Each read repeats the search through the view tree. A value used several times in a row can be
 * read once into a local.
 */
val Activity.et_search: EditText? get() = findViewById(R.id.et_search)
val Activity.rl_appbar: RelativeLayout? get() = findViewById(R.id.rl_appbar)
/**
 * rl_appbar and rl_search_appbar are separate lookups, and neither read depends on the other's
 * visibility.
 */
val Activity.rl_search_appbar: RelativeLayout? get() = findViewById(R.id.rl_search_appbar)
