/*
 * Collects a VPN certificate source, either a URL prefilled with a default archive address or a
 * chosen file. The import work itself is handed to listener classes attached to the buttons and
 * the radio group. Storage permission is checked when the screen opens and again after a return
 * with request code 200. When extraction ends, the ExtractCallback methods dismiss the loading
 * dialog. On success, this screen opens VpnLoginActivity and closes itself.
 */
package com.zenvizo.xtreamproiptv.vpn.activties

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.plumeottpro.R
import app.callback.AppUtils
import app.ui.dialog.ButtonFocusListener
import app.ui.dialog.DialogHelper
import app.ui.dialog.LoadingDialog
import app.vpn.action.ImportVpnActionListener
import app.vpn.action.ImportVpnDismissClickListener
import app.vpn.action.VpnFileChooserListener
import app.vpn.action.VpnImportSubmitListener
import app.vpn.action.VpnSourceToggleListener
import app.vpn.callback.ExtractCallback

class ImportVpnActivity : AppCompatActivity() , ExtractCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_import_vpn)
        AppUtils.checkStoragePermission(this)

        findViewById<TextView>(R.id.tv_title)?.apply {
            text = "${getString(R.string.imports)} ${getString(R.string.vpn_profile)}"
        }
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ImportVpnDismissClickListener(this))

        // Positive button setup
   val positiveButton=     findViewById<Button>(R.id.btn_positive)?.apply {
            text = getString(R.string.imports)
            setOnFocusChangeListener(ButtonFocusListener(findViewById(R.id.btn_positive), this@ImportVpnActivity))
        }

        // Negative button setup
      val  negativeButton=    findViewById<Button>(R.id.btn_negative)?.apply {
            setOnFocusChangeListener(ButtonFocusListener(findViewById(R.id.btn_negative), this@ImportVpnActivity))
        }

        // Browse button setup
       val browseButton= findViewById<Button>(R.id.button_browse)?.apply {
            setOnFocusChangeListener(ButtonFocusListener(findViewById(R.id.button_browse), this@ImportVpnActivity))
        }

        // EditText URL default
        findViewById<EditText>(R.id.editTextUrl)?.setText("http://vpn-files.example/certs/Certificates.zip")


        // Each listener is attached only if its button exists in the layout; a missing view is
        // skipped without error.
        positiveButton?.setOnClickListener(VpnImportSubmitListener(this))
        negativeButton?.setOnClickListener(ImportVpnActionListener(this))
        browseButton?.setOnClickListener(    VpnFileChooserListener(this)
        )

        // Radio setup
        findViewById<RadioButton>(R.id.radio_url)?.isChecked = true
        // The URL option is checked before this listener is attached, so the toggle listener is
        // not called for the initial state.
        findViewById<RadioGroup>(R.id.radioGroupFile)?.setOnCheckedChangeListener(
            VpnSourceToggleListener(this)
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // After a return with request code 200, the storage permission is checked again to pick up
        // any change.
        if (requestCode == 200)
            AppUtils.checkStoragePermission(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 200) {
            // An empty result means the request was cancelled, which is treated the same as a
            // denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Nothing to do once the permission is granted
            } else {
                // shouldShowRequestPermissionRationale exists from API 23 on, so older versions
                // skip the dialog. When it returns false after a denial, the system will usually
                // not prompt again, so the app's own dialog is shown instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(
                            permissions[0])
                    ) {
                        DialogHelper.showPermissionDialog(this)
                    }
                }
            }
        }
    }

    override fun onImportSuccess(fileName: String?) {
        LoadingDialog.dismiss()
        val intent = Intent(this, VpnLoginActivity::class.java)
        if (findViewById<RadioButton>(R.id.radio_url)!!.isChecked) {
            intent.action = "url"
        } else {
            intent.action = "file"
        }
        // VpnLoginActivity receives the returned file name under "filepath", with the action
        // "coming from import" and the type "url".
        intent.putExtra("filepath", fileName)
        intent.action = "coming from import"
        intent.putExtra("type", "url")
        startActivity(intent)
        // Finishing here removes the import form, so going back from the login screen does not
        // return to it.
        finish()
    }

    override fun onImportFailed(error: String?) {
        // A failure only closes the loading dialog. No message is shown here, and the form stays
        // open for another attempt.
        LoadingDialog.dismiss()
    }
}
