/*
 * Lists recorded video files in a list or a grid, once read access to storage is held. onCreate
 * wires the toolbar and, if isAppValid passes, calls checkStoragePermission, which either scans at
 * once or asks for permissions with request code 200; onRequestPermissionsResult and, after a trip
 * to app settings, onActivityResult both lead back into that same check. loadRecordings runs
 * RecordingScanTask on an IO thread and, back on the main thread, builds a VideoDetailAdapter over
 * the files field, so files must hold the results by the time the Boolean result arrives. The
 * list-or-grid flag "videodetailviewtype" and the sort position "videodetailsort" live in
 * SharedPrefs, and changing either reruns the scan.
 */
package com.zenvizo.xtreamproiptv.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevel.plumeottpro.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

import app.listeners.BaseFullscreenActivity
import app.listeners.RecordingDismissListener
import app.listeners.RecordingItemListener
import app.listeners.RecordingScanTask
import app.folders.VideoDetailAdapter
import app.cache.SharedPrefs
import app.callback.AppUtils
import app.player.callbacks.IntPositionListener
import app.ui.dialog.CustomToast
import app.ui.dialog.createPageScroller
import app.ui.dialog.isAppValid

class RecordingActivity : BaseFullscreenActivity(), View.OnClickListener {

    /**
     * Replaced by a new instance after each successful scan; search calls go through it with a
     * safe call, so typing before the first scan does nothing.
     */
    var adapter: VideoDetailAdapter? = null
    /**
     * Read on the main thread once the scan reports true; null or empty shows the no-data layout,
     * as a false result does.
     */
    @JvmField var files: ArrayList<FileModel>? = null
    /**
     * Set in onSubscribe and disposed before each new scan and in onDestroy, so only the latest
     * scan can reach the views.
     */
    private var scanDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_recording)

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.recording)

        setupToolbar()
        findViewById<ImageView>(R.id.iv_list_view)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_grid_view)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_search_cancel)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_search)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_sort)?.setOnClickListener(this)
        findViewById<View>(R.id.btn_grant)?.setOnClickListener(this)
        findViewById<View>(R.id.btn_ok)?.setOnClickListener(this)

        // When the check fails the screen opens CheckFailedActivity and finishes without ever
        // asking for storage access.
        if (isAppValid()) {
            checkStoragePermission()
        } else {
            startActivity(Intent(this, CheckFailedActivity::class.java))
            finish()
        }

        // This replaces the listener set on ivBack above, so that button goes to
        // RecordingDismissListener rather than to onClick.
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(
            RecordingDismissListener(this)
        )
    }

    /**
     * Below API 23 permissions are granted at install, so the scan starts at once; from API 23
     * only read access is checked, but read and write are both requested, and the answer comes to
     * onRequestPermissionsResult with code 200.
     */
    fun checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadRecordings()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 200
                )
            }
        } else { loadRecordings() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 200) {
            // The READ_EXTERNAL_STORAGE entry is checked, since that is the access the screen
            // needs.
            val readIndex = permissions.indexOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            // indexOf gives -1 when read access is not in the answer, and the size check covers a
            // grantResults array shorter than permissions, such as an empty one.
            if (readIndex >= 0 && readIndex < grantResults.size && grantResults[readIndex] == PackageManager.PERMISSION_GRANTED) { loadRecordings() }
            else {
                // After a denial, a false rationale means the system will not show the dialog
                // again, so the settings layout is shown; otherwise the permission-required layout
                // is shown and the request can be repeated.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    findViewById<LinearLayout>(R.id.ll_permission_required)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_setting_permission)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_appbar)?.visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_appbar)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_setting_permission)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_permission_required)?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun setupToolbar() {
        findViewById<LinearLayout>(R.id.ll_toolbar_option)?.visibility = View.VISIBLE
        // The button shown is the one that switches away from the stored mode: a false or missing
        // flag (list) shows the grid button, and a true flag shows the list button.
        if (SharedPrefs.preferences?.getBoolean("videodetailviewtype", false) != true) {
            findViewById<ImageView>(R.id.iv_grid_view)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_list_view)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_grid_view)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_list_view)?.visibility = View.VISIBLE
        }
        findViewById<EditText>(R.id.et_search)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Every change passes the whole current text to the adapter's filter.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { adapter?.filter?.filter(s.toString()) }
            override fun afterTextChanged(s: Editable) {}
        })
    }

    fun loadRecordings() {
        // Any scan still running is cancelled first, so two scans never race to set the adapter.
        scanDisposable?.dispose()
        val callable = RecordingScanTask(this)
        // fromCallable emits one value, so onNext runs once, followed by onComplete; both run on
        // the main thread.
        Observable.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                // Runs before the scan starts: it keeps the handle for later disposal and shows
                // only the progress layout.
                override fun onSubscribe(d: Disposable) { scanDisposable = d; findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.VISIBLE; findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE; findViewById<LinearLayout>(R.id.ll_no_data_found)?.visibility = View.GONE }
                // onComplete is not called after an error, so setContentVisible(false) is what
                // hides the progress here.
                override fun onError(e: Throwable) { e.printStackTrace(); setContentVisible(false) }
                // The callable's result must be a Boolean; true with a non-empty files list shows
                // the list, and false or an empty list shows the no-data layout.
                override fun onNext(t: Any) { if (t as Boolean) { setContentVisible(true); if (!files.isNullOrEmpty()) {
                    if (SharedPrefs.preferences?.getBoolean("videodetailviewtype", false) != true) {
                        val mLayoutManager = LinearLayoutManager(this@RecordingActivity, LinearLayoutManager.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = mLayoutManager
                    } else {
                        // One grid column per 180dp of screen width, plus one
                        val displayMetrics = this@RecordingActivity.resources.displayMetrics
                        // Example: 1080 px at density 3.0 is 360 dp, 360 / 180 = 2, so 3 columns;
                        // a 320 dp wide screen gives 1 and so 2 columns.
                        val mSpanCount = (displayMetrics.widthPixels / displayMetrics.density / 180).toInt()
                        val mLayoutManager = GridLayoutManager(this@RecordingActivity, mSpanCount + 1)
                        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = mLayoutManager
                    }
                    if (findViewById<RecyclerView>(R.id.recyclerView) != null) createPageScroller(findViewById<RecyclerView>(R.id.recyclerView)!!, 1)
                    // The new adapter starts unfiltered, even if search text is still in
                    // et_search.
                    adapter = VideoDetailAdapter(this@RecordingActivity, files!!, "video", RecordingItemListener(this@RecordingActivity))
                    findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
                } else setContentVisible(false)

            } else setContentVisible(false)

        }

        // Hides the progress after a normal finish.
        override fun onComplete() { findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.GONE }
            
        }
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 200 here is the app settings page opened by btn_grant; on return the permission is
        // checked again.
        if (requestCode == 200) checkStoragePermission()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_grant -> {
                try {
                    val intent_permission = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent_permission.data = Uri.fromParts("package", packageName, null)
                    // Started for result so that onActivityResult reruns the check when the user
                    // comes back.
                    startActivityForResult(intent_permission, 200)
                    CustomToast.makeCustomToast(AppActivity.getAppContext(), getString(R.string.grant_the_permission), 2000, 0).show()
                } catch (e: Exception) { e.printStackTrace() }
            }
            R.id.iv_list_view -> {
                // Stores list mode, then refreshes the toolbar buttons and rescans so that the
                // layout manager is rebuilt.
                SharedPrefs.preferencesEditor?.putBoolean("videodetailviewtype", false)
                SharedPrefs.preferencesEditor?.apply()
                setupToolbar(); loadRecordings()
            }
            R.id.iv_grid_view -> {
                // Same as the list branch, with the flag set to grid mode.
                SharedPrefs.preferencesEditor?.putBoolean("videodetailviewtype", true)
                SharedPrefs.preferencesEditor?.apply()
                setupToolbar(); loadRecordings()
            }
            R.id.iv_search -> { findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.GONE; findViewById<RelativeLayout>(R.id.rl_search_appbar)?.visibility = View.VISIBLE }
            R.id.iv_sort -> {
                // The stored sort position is the dialog's starting choice, falling back to
                // defaultInt (0) when none is saved or preferences is null; picking a position
                // stores it and rescans.
                AppUtils.showSortDialog(this, SharedPrefs.preferences?.getInt("videodetailsort", defaultInt) ?: defaultInt, object : IntPositionListener {
                    override fun onPositionChanged(position: Int) { SharedPrefs.preferencesEditor?.putInt("videodetailsort", position); SharedPrefs.preferencesEditor?.apply(); loadRecordings() }
                })
            }
            R.id.btn_ok -> checkStoragePermission()
            // Leaving search restores the normal bar and clears both the filter and the text;
            // clearing the text also makes the TextWatcher filter again with an empty string.
            R.id.ivBack, R.id.iv_search_cancel -> {
                findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_search_appbar)?.visibility = View.GONE
                adapter?.filter?.filter("")
                findViewById<EditText>(R.id.et_search)?.setText("")
            }
        }
    }

    /**
     * The ad container is hidden again on every resume.
     */
    override fun onResume() { super.onResume(); hideLayout(findViewById<RelativeLayout>(R.id.rl_ads)) }

    /**
     * Disposing the scan keeps its observer from touching the views of a destroyed activity.
     */
    override fun onDestroy() { scanDisposable?.dispose(); super.onDestroy() }
    
    /**
     * Always hides the progress; true shows the list, and false shows the no-data layout and loads
     * the placeholder into gifImage.
     */
    fun setContentVisible(isHasContent: Boolean) {
        findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.GONE
        if (isHasContent) { findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE; findViewById<LinearLayout>(R.id.ll_no_data_found)?.visibility = View.GONE }
        else { findViewById<LinearLayout>(R.id.ll_no_data_found)?.visibility = View.VISIBLE; AppUtils.loadPlaceholderImage(this, findViewById<ImageView>(R.id.gifImage)); findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE }
    }
    /**
     * Fallback sort position when none is stored.
     */
    companion object { const val defaultInt = 0 }
}
