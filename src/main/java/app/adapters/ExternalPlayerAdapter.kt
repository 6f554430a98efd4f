/*
 * Lists saved external players in a RecyclerView. Each row shows the app name, the package name
 * and the installed app's icon, looked up through PackageManager. A tap sends a
 * RemovePlayerCallback through setOpenCloseListener, which asks for confirmation first. A long
 * press sends a RenameExternalPlayerCallback, which runs at once. RemovePlayerCallback changes the
 * same externalPlayers list and the activity that this adapter exposes.
 */
package app.adapters

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AddedExternalPlayerActivity
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass
import app.callbacks.OpenCloseListener
import app.ui.dialog.DialogHelper

class ExternalPlayerAdapter(
    @JvmField val context: Context,
    @JvmField val externalPlayers: ArrayList<ExternalPlayerModelClass>?,
    val activity: AddedExternalPlayerActivity
) : RecyclerView.Adapter<ExternalPlayerAdapter.ExternalPlayerViewHolder>() {

    override fun getItemCount(): Int {
        // Every read of externalPlayers force-unwraps it, so the list must be non-null whenever
        // the RecyclerView lays out or binds rows.
        return externalPlayers!!.size
    }

    override fun onBindViewHolder(holder: ExternalPlayerViewHolder, position: Int) {
        holder.appNameText.text = externalPlayers!![position].appName
        holder.packageNameText.text = externalPlayers!![position].packageName

        // If the package can't be resolved, the exception is printed and the default icon
        // is shown. Name and package text are still shown.
        try {
            val info = context.packageManager.getApplicationIcon(externalPlayers!![position].packageName)
            holder.appLogo.setImageDrawable(info)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            holder.appLogo.setImageDrawable(context.packageManager.defaultActivityIcon)
        }

        holder.itemLayout.setOnClickListener {
            // The package name and the position are captured at bind time. The callback deletes by
            // that package and removes that index from externalPlayers.
            setOpenCloseListener(RemovePlayerCallback(this@ExternalPlayerAdapter,externalPlayers!![position].packageName,position))
        }

        holder.itemLayout.setOnLongClickListener {
            setOpenCloseListener(RenameExternalPlayerCallback(this@ExternalPlayerAdapter, position))
            // Returning true marks the long press as handled, so the tap listener does not also
            // fire and start a removal.
            true
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExternalPlayerViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        // Inflating with the parent but without attaching keeps the row root's layout params;
        // RecyclerView attaches the view itself.
        val listItem = layoutInflater.inflate(R.layout.custom_externalplayer_layout, parent, false)
        return ExternalPlayerViewHolder(listItem!!)
    }

    /**
     * Runs a row action: a removal is confirmed first (RemovePlayerCallback.onOpen runs on yes),
     * any other action (the rename) starts right away.
     */
    fun setOpenCloseListener(callBack: OpenCloseListener) {
        if (callBack is RemovePlayerCallback) {
            DialogHelper.showConfirmDialog(context, "", context.getString(R.string.remove_player_confirmation), callBack)
        } else {
            callBack.onOpen()
        }
    }

    /**
     * Looks up the four row views once per inflated row, so rebinding only sets their contents.
     */
    inner class ExternalPlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val appNameText: TextView = itemView.findViewById(R.id.tv_appname)
        val packageNameText: TextView = itemView.findViewById(R.id.tv_packagename)
        val itemLayout: LinearLayout = itemView.findViewById(R.id.ll_outer)
        val appLogo: ImageView = itemView.findViewById(R.id.iv_app_logo)

    }

}
