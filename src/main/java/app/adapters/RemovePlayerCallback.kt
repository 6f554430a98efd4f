/*
 * Runs once the user confirms a removal. It deletes the player from ExternalPlayerDatabase by
 * package name. If at least one row was deleted, it drops the item at the stored position from the
 * adapter's list and notifies the adapter. It then asks the activity to refresh if the list is now
 * empty, and shows a success toast. Otherwise it shows an error toast and leaves the list
 * unchanged.
 */
package app.adapters

import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import app.callbacks.OpenCloseListener
import app.data.ExternalPlayerDatabase
import app.ui.dialog.CustomToast

class RemovePlayerCallback(val externalPlayerAdapter: ExternalPlayerAdapter,private val packageName:String,private val position: Int):
    OpenCloseListener {
    override fun onOpen() {
        val externalPlayerDatabase = ExternalPlayerDatabase(externalPlayerAdapter.context)

        val i = externalPlayerDatabase.deleteByPackage(packageName)
        // The delete result is a row count, so 0 means no player matched the package and nothing
        // is removed.
        if (i > 0) {
            // Uses the position captured when the row was bound.
            externalPlayerAdapter.externalPlayers?.removeAt(position)
            externalPlayerAdapter.notifyDataSetChanged()
            externalPlayerAdapter.notifyItemRangeRemoved(position, 1)

            if (externalPlayerAdapter.externalPlayers == null || externalPlayerAdapter.externalPlayers!!.isEmpty()) {
                externalPlayerAdapter.activity.refreshPlayers()
            }
            val str = externalPlayerAdapter.context.getString(R.string.removed_external_player)
            val customToast = CustomToast.makeCustomToast(
                AppActivity.appContext,
                str,
                2000,
                1
            )
            customToast.show()
        } else {
            val customToast = CustomToast.makeCustomToast(
                AppActivity.appContext,
                " error on Removed player",
                3000,
                3
            )
            customToast.show()
        }
    }

    /**
     * Dismissing the confirmation does nothing.
     */
    override fun onClose() {
    }
}
