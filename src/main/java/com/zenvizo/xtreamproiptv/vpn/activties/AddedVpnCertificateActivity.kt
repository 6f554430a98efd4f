/*
 * Shows the stored VPN certificate profiles in a vertical list, or an add-certificate prompt when
 * there are none. Both onResume and a result with request code 300 and RESULT_OK start
 * CertificateLoadTask. That task reads every row of vpntable on a pool thread into VpnModel
 * objects. Back on the UI thread, it replaces the progress bar with either the list or the empty
 * prompt. The database helper is created by the first load, reused by later loads, and closed in
 * onDestroy.
 */
package com.zenvizo.xtreamproiptv.vpn.activties

import android.annotation.SuppressLint
import android.content.Intent
import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.vpn.models.VpnModel
import app.callback.AppUtils
import app.vpn.action.VpnCertificateActionListener
import app.vpn.action.VpnImportButtonListener
import app.vpn.action.VpnImportClickListener
import app.vpn.adapter.VpnListAdapter
import app.vpn.database.VpnDatabaseHelper
import app.helpers.RecyclerAdapterHelper

class AddedVpnCertificateActivity : AppCompatActivity() {
    /**
     * Replaced on every load: it is set to an empty list at the start of doInBackground on a pool
     * thread, then to the loaded rows in onPostExecute.
     */
    var certificates: ArrayList<VpnModel>? = null
    var adapter: VpnListAdapter? = null
    /**
     * Null until the first load builds it on a pool thread; it is closed in onDestroy.
     */
    var dbHelper: VpnDatabaseHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_added_vpn_certificate)
        // Set title
        findViewById<TextView>(R.id.tv_title)?.apply {
            text = getString(R.string.vpn_profile)
        }

        // Back button listener
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(
            VpnCertificateActionListener(
                this
            )
        )

        // Setup "Add" button
        findViewById<LinearLayout>(R.id.ll_add)?.apply {
            visibility = View.VISIBLE
            val addLabel = this@AddedVpnCertificateActivity.findViewById<TextView>(R.id.tvAdd)
            addLabel?.text = getString(R.string.add_certificate)

            setOnClickListener(
                VpnImportButtonListener(this@AddedVpnCertificateActivity)
            )
        }

        // "No certificates" UI clickable
        findViewById<LinearLayout>(R.id.ll_add_Certificate)?.setOnClickListener(
            VpnImportClickListener(this)
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Android calls onResume right after this method, so a successful return with code 300
        // starts two loads.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            loadCertificates()
        }
    }

    override fun onResume() {
        super.onResume()
        loadCertificates()
    }

    override fun onDestroy() {
        dbHelper?.close()
        super.onDestroy()
    }

    fun loadCertificates() {
        // Tasks run on the shared thread pool, so two loads, such as those from onActivityResult
        // and onResume, can overlap.
        CertificateLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    @SuppressLint("StaticFieldLeak")
    inner class CertificateLoadTask : AsyncTask<Void?, Void?, Boolean>() {
        /**
         * This task's own rows, which onPostExecute reads so it does not depend on the shared
         * certificates field.
         */
        private var loadedList: ArrayList<VpnModel> = ArrayList()

        override fun onPreExecute() {
            super.onPreExecute()
            // Hides the list while the progress bar shows; onPostExecute decides which view
            // becomes visible afterwards.
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
            findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            certificates = ArrayList()
            // Reuses the helper from an earlier load, so later loads do not open another one.
            dbHelper = dbHelper ?: VpnDatabaseHelper(this@AddedVpnCertificateActivity)

            val modelList = ArrayList<VpnModel>()
            var cursor: Cursor? = null
            try {
                dbHelper?.database = dbHelper?.readableDatabase
                cursor = dbHelper?.database?.rawQuery("SELECT  * FROM vpntable", null)
                if (cursor?.moveToFirst() == true) {
                    do {
                        val model = VpnModel().apply {
                            // Each column is stored in a field with a different name: filename in
                            // username, filepath in password, username in profile, name in remark,
                            // profilename in host and certificate_type in region. Only the last
                            // two fall back to "" when null.
                            state = cursor.getInt(cursor.getColumnIndex("id"))
                            username = cursor.getString(cursor.getColumnIndex("filename"))
                            password = cursor.getString(cursor.getColumnIndex("filepath"))
                            profile = cursor.getString(cursor.getColumnIndex("username"))
                            remark = cursor.getString(cursor.getColumnIndex("name"))
                            host = cursor.getString(cursor.getColumnIndex("profilename")) ?: ""
                            region = cursor.getString(cursor.getColumnIndex("certificate_type")) ?: ""

                        }
                        modelList.add(model)
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                // A read error is only printed, and rows added before it stay in modelList, so a
                // partial list can still be shown.
                e.printStackTrace()
            } finally {
                // Only the cursor is closed here; the helper stays open until onDestroy.
                cursor?.close()
            }

            certificates = modelList
            loadedList = modelList
            // True when at least one row was read, which makes onPostExecute show the list instead
            // of the empty prompt.
            return modelList.isNotEmpty()
        }

        override fun onPostExecute(hasCertificates: Boolean) {
            super.onPostExecute(hasCertificates)
            findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE

            // certificates is set here from this task's own result, so another load running at the
            // same time cannot leave it empty before the adapter is built.
            if (hasCertificates) {
                certificates = loadedList
                updateViewState(true)
                findViewById<RecyclerView>(R.id.recyclerView)?.let {
                    // The layout manager is set again on every load, before a new adapter replaces
                    // the old one.
                    RecyclerAdapterHelper.setLinearLayoutManager(RecyclerView.VERTICAL, false, it)
                }
                // certificates was assigned loadedList just above, so it is non-null at this
                // point.
                adapter = VpnListAdapter(
                    this@AddedVpnCertificateActivity,
                    certificates!!
                )
                findViewById<RecyclerView>(R.id.recyclerView)?.adapter = this@AddedVpnCertificateActivity.adapter
            } else {
                updateViewState(false)
            }
        }
    }

    /**
     * Shows either the list or the empty-state prompt, never both; the progress bar is handled by
     * the load task.
     */
    fun updateViewState(hasCertificates: Boolean) {
        if (hasCertificates) {
            findViewById<LinearLayout>(R.id.ll_add_Certificate)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_add_Certificate)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
