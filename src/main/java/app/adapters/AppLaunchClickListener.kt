package app.adapters

import android.view.View

/** Row click of the installed-apps list: reports the app's package and label. */
class AppLaunchClickListener(private val adapter: AppListAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val info = adapter.appInfoList[position]
        adapter.clickListener.onItemClick(info.packageName, info.loadLabel(adapter.packageManager).toString())
    }
}
