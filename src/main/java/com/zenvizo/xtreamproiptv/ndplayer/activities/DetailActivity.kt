/*
 * Shows the media files of one folder as a list or a grid, with search filtering, sorting and a
 * switch between the two layouts. onCreate reads the media type, folder name and folder path from
 * the launching intent and sets up the toolbar. On every onResume, and after every sort or layout
 * change, loadFiles runs PlaylistLoader, which is given this activity, on an io thread and handles
 * its Boolean result on the main thread. A true result builds the layout manager and a new
 * VideoDetailAdapter from the public files field. The preference "videodetailviewtype" picks grid
 * (true) or list (false), and "videodetailsort" stores the chosen sort position.
 */
package com.zenvizo.xtreamproiptv.ndplayer.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.actions.DetailClickListener
import app.actions.FileOptionsHandler
import app.actions.PlaylistLoader
import app.cache.SharedPrefs
import app.callback.AppUtils
import app.folders.VideoDetailAdapter
import app.listeners.BaseFullscreenActivity
import app.player.callbacks.IntPositionListener
import app.ui.dialog.createPageScroller
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_detail.*

class DetailActivity : BaseFullscreenActivity(), View.OnClickListener {

    companion object {
        /**
         * Start scroll position for both layout managers, and the default sort index when none is
         * stored.
         */
        const val INITIAL_POSITION = 0
    }

    // Source list for the adapter, read only after the loader returns true; when it is null or
    // empty, the no-data layout is shown instead.
    @JvmField
    var files: ArrayList<FileModel>? = null
    @JvmField
    var filteredFiles: List<FileModel>? = null
    // Replaced on each successful load; the search watcher and the cancel button filter through it
    // and do nothing while it is null.
    var adapter: VideoDetailAdapter? = null
    @JvmField
    var scrollPosition = INITIAL_POSITION
    // A trailing slash is appended in onCreate.
    @JvmField
    var folderPath: String? = ""
    @JvmField
    var folderName = ""
    // Handed to VideoDetailAdapter; falls back to "type_video" when the intent has no "type"
    // extra.
    @JvmField
    var mediaType = "type_video"
    // Holds the running load's subscription so that a newer load or onDestroy can dispose it.
    private var loadDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be applied before setContentView, or the inflated views will not use
        // it.
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_detail)

        iv_list_view?.setOnClickListener(this)
        iv_grid_view?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)
        iv_search_cancel?.setOnClickListener(this)
        iv_search?.setOnClickListener(this)
        iv_sort?.setOnClickListener(this)
        ivBack?.setOnClickListener(DetailClickListener(this))

        // Every extra has a fallback, so a missing extra never leaves the type or folder name
        // null.
        intent.run {
            mediaType = getStringExtra("type") ?: "type_video"
            folderName = getStringExtra("folder_name") ?: ""
            folderPath = getStringExtra("folder_path") ?: ""

            if (folderPath != null)
                folderPath = "$folderPath/"
        }

        tv_title?.text = folderName

        // Only the toolbar is prepared here; files are first loaded in onResume.
        setupToolbar()
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, so the current sort and layout preferences are applied each
        // time the screen comes back.
        loadFiles()
        hideLayout(rl_ads)
    }

    override fun onDestroy() {
        // Disposing stops a pending load from calling back into an activity that has been
        // destroyed.
        loadDisposable?.dispose()
        loadDisposable = null
        super.onDestroy()
    }

    // Always hides the progress bar, then shows either the list or the no-data layout with its
    // placeholder image.
    fun showContent(success: Boolean) {
        ll_progress?.visibility = View.GONE
        if (success) {
            recyclerView?.visibility = View.VISIBLE
            includeNoDataLayout?.visibility = View.GONE
        } else {
            includeNoDataLayout?.visibility = View.VISIBLE
            AppUtils.loadPlaceholderImage(this@DetailActivity, gifImage)
            recyclerView?.visibility = View.GONE
        }
    }

    // The visible icon switches to the other layout: the grid icon in list mode (preference false
    // or missing), the list icon in grid mode.
    fun setupToolbar() {
        ll_toolbar_option?.visibility = View.VISIBLE
        if (SharedPrefs.preferences?.getBoolean("videodetailviewtype", false) != true) {
            iv_grid_view?.visibility = View.VISIBLE
            iv_list_view?.visibility = View.GONE
        } else {
            iv_grid_view?.visibility = View.GONE
            iv_list_view?.visibility = View.VISIBLE
        }

        // On each text change, the current adapter is filtered by the whole search text.
        et_search?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapter?.let {
                    adapter!!.filter.filter(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    // Work order: onSubscribe shows the progress bar, onNext picks the content or the no-data
    // layout, and onError falls back to no-data.
    fun loadFiles() {
        Observable.fromCallable(PlaylistLoader(this)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(
                    d: Disposable
                ) {
                    // The previous load is disposed first, so after fast sort or layout changes
                    // only the newest load updates the screen.
                    loadDisposable?.dispose()
                    loadDisposable = d
                    ll_progress?.visibility = View.VISIBLE
                    recyclerView?.visibility = View.GONE
                    includeNoDataLayout?.visibility = View.GONE
                }

                override fun onNext(
                    t: Any
                ) {
                    // The loader's value is cast to Boolean; false goes straight to the no-data
                    // layout.
                    if (t as Boolean) {
                        showContent(true)
                        files?.takeIf {
                            it.isNotEmpty()
                        }?.run {
                            recyclerView
                            // Same preference as setupToolbar: false or missing gives a vertical
                            // list, true gives a grid.
                            if (SharedPrefs.preferences?.getBoolean("videodetailviewtype", false) != true) {
                                LinearLayoutManager(this@DetailActivity, LinearLayoutManager.VERTICAL, false).apply {

                                    recyclerView?.layoutManager = this
                                    scrollToPosition(scrollPosition)
                                }
                            } else {
                                // One column for every 180dp of screen width
                                val spanCount = (resources.displayMetrics.run {
                                    // Example: 1080 px at density 3.0 is 360 dp, 360 / 180 = 2.0,
                                    // plus 1 gives 3 columns; 1920 px at density 2.0 is 960 dp,
                                    // 5.33 truncates to 5, plus 1 gives 6.
                                    widthPixels / density / 180
                                }).toInt() + 1

                                GridLayoutManager(this@DetailActivity, spanCount).apply {

                                    recyclerView?.layoutManager = this
                                    scrollToPosition(scrollPosition)
                                }
                            }
                            recyclerView?.run {
                                createPageScroller(this, 1)
                            }

                            // A new adapter is built on each load and stored in the field, so
                            // later search input filters this adapter.
                            adapter = VideoDetailAdapter(
                                this@DetailActivity,
                                files!!,
                                mediaType,
                                FileOptionsHandler(
                                    this@DetailActivity
                                )
                            ).also {
                                recyclerView?.adapter = it
                            }
                        } ?: run {
                            // Reached when files is null or empty.
                            showContent(false)
                        }
                    } else {
                        showContent(false)
                    }
                }

                override fun onError(
                    e: Throwable
                ) {
                    // An exception from the loader ends in the no-data layout.
                    e.printStackTrace()
                    showContent(false)
                }

                override fun onComplete() {
                    ll_progress?.visibility = View.GONE
                }
            })
    }

    // Search swaps the normal app bar for the search bar; cancel swaps back and clears both the
    // filter and the typed text.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_search -> {
                rl_appbar?.visibility = View.GONE
                rl_search_appbar?.visibility = View.VISIBLE
            }
            R.id.iv_sort -> {
                // The dialog opens on the stored sort position, or 0 if there is none; picking a
                // position stores it and reloads the files.
                AppUtils.showSortDialog(
                    this@DetailActivity,
                    SharedPrefs.preferences?.getInt("videodetailsort", INITIAL_POSITION)
                        ?: INITIAL_POSITION,
                    object : IntPositionListener {
                        override fun onPositionChanged(position: Int) {
                            SharedPrefs.preferencesEditor?.run {
                                putInt("videodetailsort", position)
                            }?.apply()
                            loadFiles()
                        }
                    }
                )
            }
            R.id.ivBack, R.id.iv_search_cancel -> {
                rl_appbar?.visibility = View.VISIBLE
                rl_search_appbar?.visibility = View.GONE
                adapter?.run {
                    // setText("") on the next line also triggers the watcher, which filters again
                    // by the same empty text.
                    adapter!!.filter.filter("")
                }
                et_search?.setText("")
            }

            // The layout choice is stored before setupToolbar and loadFiles because both read it
            // back from preferences.
            R.id.iv_list_view -> {
                SharedPrefs.preferencesEditor?.run {
                    putBoolean("videodetailviewtype", false)
                }?.apply()
                setupToolbar()
                loadFiles()
            }

            R.id.iv_grid_view -> {
                SharedPrefs.preferencesEditor?.run {
                    putBoolean("videodetailviewtype", true)
                }?.apply()
                setupToolbar()
                loadFiles()
            }
        }
    }
}
