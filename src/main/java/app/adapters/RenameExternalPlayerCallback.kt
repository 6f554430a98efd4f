package app.adapters

import android.app.AlertDialog
import android.content.ContentValues
import android.widget.EditText
import app.callbacks.OpenCloseListener
import app.data.ExternalPlayerDatabase
import com.velbevel.plumeottpro.R

/**
 * Long-press on a saved external player: asks for a new display name and stores it for that
 * package (table_external_player), then redraws the row. An empty name changes nothing.
 */
class RenameExternalPlayerCallback(
    private val adapter: ExternalPlayerAdapter,
    private val position: Int
) : OpenCloseListener {

    override fun onOpen() {
        val player = adapter.externalPlayers?.getOrNull(position) ?: return
        val context = adapter.context
        val input = EditText(context)
        input.setText(player.appName ?: "")
        input.setSelection(input.text.length)
        AlertDialog.Builder(context)
            .setTitle(R.string.rename_external_player)
            .setView(input)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                val name = input.text.toString().trim()
                if (name.isNotEmpty()) {
                    val values = ContentValues()
                    values.put("appname", name)
                    val helper = ExternalPlayerDatabase(context)
                    val updated = try {
                        helper.writableDatabase
                            .update("table_external_player", values, "packagename=?", arrayOf(player.packageName))
                    } finally {
                        helper.close()
                    }
                    if (updated > 0) {
                        player.appName = name
                        adapter.notifyItemChanged(position)
                    }
                }
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onClose() {
        // Closing the name dialog leaves the player as it was.
    }
}
