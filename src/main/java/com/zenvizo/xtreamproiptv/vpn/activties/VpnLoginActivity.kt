/*
 * Lets the user pick an OpenVPN profile and saves it to the VPN database. The launch extra "type"
 * chooses the mode. In "url" mode (the default) a background task scans the VPN folder for `.ovpn`
 * files and fills a spinner. In "file" mode the profile comes from the "filepath" extra.
 * `saveProfile` works out the profile's name and path and stores them. When asked to connect, it
 * also returns `RESULT_OK` and closes.
 */
package com.zenvizo.xtreamproiptv.vpn.activties

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.vpn.models.VpnModel
import app.callback.AppUtils
import app.ui.dialog.ButtonFocusListener
import app.ui.dialog.LoadingDialog
import app.vpn.action.SpinnerTextColorListener
import app.vpn.action.VpnLoginCloseClickListener
import app.vpn.action.VpnLoginDismissClickListener
import app.vpn.action.VpnLoginToggleOffClickListener
import app.vpn.action.VpnLoginToggleOnClickListener
import app.vpn.database.VpnDatabaseHelper
import java.util.ArrayList
import java.util.regex.Pattern

class VpnLoginActivity : AppCompatActivity() {
    /**
     * Parallel lists filled only in "url" mode: entry i here is the display name of
     * `certificateFiles[i]`.
     */
    var serverFileNames: ArrayList<String>? = null
    var certificateFiles: ArrayList<java.io.File>? = null
    /**
     * Taken from the launch extras; `saveProfile` overwrites both before storing.
     */
    var filename: String = ""
    var filepath: String = ""
    var loginType: String = ""

    companion object {
        @JvmField
        val INITIAL_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_vpn_login)

        filename = intent.getStringExtra("filename") ?: ""
        filepath = intent.getStringExtra("filepath") ?: ""
        intent.getStringExtra("directoty_path")
        // A type other than "url" or "file" runs no scan and leaves the spinner row as the layout
        // defines it.
        loginType = intent.getStringExtra("type") ?: "url"

        if (loginType == "url") {
            // Runs on the thread pool, so the scan does not wait behind other queued `AsyncTask`
            // work.
            LoadCertificatesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            findViewById<LinearLayout?>(R.id.ll_spinner)?.visibility = View.VISIBLE
        } else if (loginType == "file") {
            findViewById<LinearLayout?>(R.id.ll_spinner)?.visibility = View.GONE
        }

        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.vpn_profile)

        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(VpnLoginDismissClickListener(this))
        findViewById<Button?>(R.id.btn_positive)?.setOnClickListener(VpnLoginToggleOnClickListener(this))
        findViewById<Button?>(R.id.button_save_connect)?.setOnClickListener(VpnLoginToggleOffClickListener(this))
        findViewById<Button?>(R.id.btn_negative)?.setOnClickListener(VpnLoginCloseClickListener(this))




        findViewById<Button?>(R.id.btn_positive)?.onFocusChangeListener = ButtonFocusListener(findViewById<Button?>(R.id.btn_positive), this)
        findViewById<Button?>(R.id.button_save_connect)?.onFocusChangeListener = ButtonFocusListener(findViewById<Button?>(R.id.button_save_connect), this)
        findViewById<Button?>(R.id.btn_negative)?.onFocusChangeListener = ButtonFocusListener(findViewById<Button?>(R.id.btn_negative), this)
    }



    @SuppressLint("StaticFieldLeak")
    inner class LoadCertificatesTask : AsyncTask<Boolean?, Void?, Boolean?>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Boolean?): Boolean? {
            // Fresh lists on every run keep the two lists' indexes aligned.
            certificateFiles = ArrayList()
            serverFileNames = ArrayList()
            // `walkTopDown` recurses, so `.ovpn` files inside subfolders are listed too.
            val filesInAssets: Array<java.io.File>? = java.io.File((AppUtils.getVpnFolder()+"/vpncertificate")).walkTopDown().filter { it.isFile }.toList().toTypedArray() // zips may hold folders
            return if (!filesInAssets.isNullOrEmpty()) {
                for (name in filesInAssets) {
                    if (name.name.endsWith(".ovpn")) {
                        certificateFiles?.add(name)
                        var fileName = name.name;
                        if (fileName.endsWith(".ovpn")) {
                            // Gives the spinner label without the extension, e.g. "uk-london.ovpn"
                            // becomes "uk-london".
                            fileName = Pattern.compile(".ovpn").matcher(fileName).replaceAll("");
                        }
                        serverFileNames?.add(fileName)
                    }
                }
                // True only when at least one `.ovpn` file was found.
                !(serverFileNames.isNullOrEmpty())
            } else {
                false
            }
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            // The dialog is dismissed even when nothing was found; in that case the spinner gets
            // no adapter.
            LoadingDialog.dismiss()
            if (result == true) {
                val adapter = ArrayAdapter(
                    this@VpnLoginActivity, android.R.layout.simple_spinner_item, serverFileNames!!
                )
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
                findViewById<Spinner>(R.id.spinner)!!.adapter = adapter

                findViewById<Spinner?>(R.id.spinner)?.onItemSelectedListener =
                    SpinnerTextColorListener()
            }

        }
    }

    fun saveProfile(isConnect: Boolean) {
        if (loginType == "url") {
            // Needs the scan to have filled both lists. The same position picks the path and the
            // name, e.g. position 1 gives `certificateFiles[1]` and `serverFileNames[1]`.
            filepath = certificateFiles?.get(findViewById<Spinner>(R.id.spinner)!!.selectedItemPosition)?.absolutePath ?: ""
            filename = serverFileNames!![findViewById<Spinner>(R.id.spinner)!!.selectedItemPosition]
        } else {
            // The name is the last path segment without ".ovpn", e.g. "a/b/home.ovpn" gives
            // "home".
            val p = filepath.split("/")
            filename = p.last().replace(".ovpn", "")
        }
        val model = VpnModel()
        // The profile's path is stored in the `password` field and its display name in the
        // `username` field.
        model.password = filepath
        model.username = filename
        VpnDatabaseHelper(this).insertVpn(model)

        // With `isConnect` false the profile is saved and the screen stays open.
        if (isConnect) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

}
