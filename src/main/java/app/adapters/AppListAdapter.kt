/*
 * Shows installed applications as rows with each entry's label, package name and icon, all read
 * through the context's PackageManager. Rows are inflated from one layout, and the holder finds
 * its four views once by id. Tapping a row's outer layout builds an AppLaunchClickListener with
 * the adapter and the bound position. Through the adapter, that listener can reach appInfoList and
 * clickListener.
 */
package app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.plumeottpro.R

class AppListAdapter(val context: Context, val appInfoList: List<ApplicationInfo>,var clickListener : AppClickListener) : RecyclerView.Adapter<AppListAdapter.MyRecyclerViewHolder>() {

    /**
     * Read once when the adapter is built and reused on every bind for loadLabel and loadIcon.
     */
    var packageManager: PackageManager = context.packageManager

    override fun getItemCount(): Int {
        return appInfoList.size
    }

    override fun onBindViewHolder(holder: MyRecyclerViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // The label and icon are loaded again from the package manager each time a row binds. They
        // are not cached per position.
        holder.tv_appname!!.text = appInfoList[position].loadLabel(packageManager)
        holder.tv_packagename!!.text = appInfoList[position].packageName
        holder.iv_app_logo!!.setImageDrawable(appInfoList[position].loadIcon(packageManager));
        // The position is captured when the row binds, and @SuppressLint silences the lint warning
        // about holding it. The adapter itself never reorders appInfoList, so the index still
        // matches the row's entry.
        holder.ll_outer!!.setOnClickListener(AppLaunchClickListener(this, position))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyRecyclerViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.custom_externalplayer_layout, viewGroup, false)
        return MyRecyclerViewHolder(view)
    }

    inner class MyRecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tv_packagename: TextView? = null
        var tv_appname : TextView? = null
        var iv_app_logo: ImageView? = null
        var ll_outer: LinearLayout? = null

         init {
             tv_packagename = view.findViewById(R.id.tv_packagename)
             tv_appname = view.findViewById(R.id.tv_appname)
             iv_app_logo = view.findViewById(R.id.iv_app_logo)
             ll_outer = view.findViewById(R.id.ll_outer)
         }
    }

    /**
     * Callback that takes the chosen app's package and display name. Both may be null.
     */
    interface AppClickListener{
        fun onItemClick(packageName : String? ,appName : String?)
    }
}
