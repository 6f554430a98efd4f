package app.ui.dialog

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.velbevel.plumeottpro.R

/**
 * Login help: explains what the login form needs (server URL, username and password from the
 * IPTV provider). One OK button closes it.
 */
object HelpDialog {
    @JvmStatic
    fun show(context: Context) {
        try {
            val dialog = DialogHelper.createDialog(context, R.layout.dialog_help)
            dialog.findViewById<TextView>(R.id.tv_title)?.text = context.getString(R.string.help)
            dialog.findViewById<TextView>(R.id.tv_description)?.text = context.getString(R.string.help_login_text)
            val btnOk = dialog.findViewById<Button>(R.id.btn_positive)
            btnOk?.setOnClickListener(DismissDialogListener(dialog))
            btnOk?.let { DialogHelper.applyFocusEffect(it, context) }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
