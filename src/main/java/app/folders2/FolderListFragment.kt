/*
 * Lists the device folders that hold videos or audio files for this fragment's type. onViewCreated
 * wires the toolbar to listener classes, applies the view type and calls reload. reload runs
 * LoadFlagCallable on an io thread and then calls refreshFolders on the main thread; on error it
 * clears folders first. loadFolders reads the media store, replaces the list holder's files and
 * counts files per parent directory into folders. refreshFolders builds a new FolderAdapter from a
 * copy of folders, and search filters that adapter, so search does nothing until the first
 * refresh.
 */
package app.folders2

import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cache.SharedPrefs
import app.files.cache.AudioListHolder
import app.files.cache.VideoListHolder
import app.folders.FolderAdapter
import app.folders.FolderFilter
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import com.zenvizo.xtreamproiptv.ndplayer.models.FolderModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The folders of the device that hold videos (type_video) or audio files (type_audio), as a list
 * or grid. The media store is scanned off the UI thread (LoadFlagCallable); the files found are
 * kept in VideoListHolder / AudioListHolder for the folder screen.
 */
class FolderListFragment : Fragment() {

    /**
     * Only "type_audio" scans audio; any other value, this default included, scans videos.
     */
    var type: String = "type_video"
    /**
     * loadFolders replaces this list and the error path of reload empties it; refreshFolders
     * copies it into the adapter, so later replacing it does not change the rows shown.
     */
    var folders: ArrayList<FolderModel> = ArrayList()
    var adapter: FolderAdapter? = null
    /**
     * The running scan. It is disposed before a new one starts and in onDestroyView, so a late
     * result does not reach a view that is gone.
     */
    private var loading: Disposable? = null

    companion object {
        @JvmStatic
        fun newInstance(type: String): FolderListFragment {
            val fragment = FolderListFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The type comes from the arguments set in newInstance, with video as the fallback.
        type = arguments?.getString("type") ?: "type_video"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_folder_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(BackClickListener(this))
        view.findViewById<ImageView>(R.id.iv_grid_view)?.setOnClickListener(GridViewClickListener(this))
        view.findViewById<ImageView>(R.id.iv_list_view)?.setOnClickListener(ListViewClickListener(this))
        view.findViewById<ImageView>(R.id.iv_refresh)?.setOnClickListener(RefreshClickListener(this))
        view.findViewById<View>(R.id.btn_reload)?.setOnClickListener(ReloadClickListener(this))
        view.findViewById<ImageView>(R.id.iv_search)?.setOnClickListener(SearchBarClickListener(this))
        view.findViewById<ImageView>(R.id.iv_sort)?.setOnClickListener(SortClickListener(this))
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.setOnRefreshListener(RefreshListener(this))
        view.findViewById<ImageView>(R.id.iv_search_cancel)?.setOnClickListener {
            view.findViewById<EditText>(R.id.et_search)?.setText("")
            view.findViewById<RelativeLayout>(R.id.rl_search_appbar)?.visibility = View.GONE
            view.findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.VISIBLE
        }
        view.findViewById<EditText>(R.id.et_search)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                search(s?.toString() ?: "")
            }
        })
        // Sets the toggle icons and the layout manager before the first scan, so the list is laid
        // out when the results arrive.
        applyViewType()
        reload()
    }

    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }

    /** Filters the folders by name off the UI thread; FolderListUpdater shows the result. */
    fun search(text: String) {
        // Returns early before the first refresh, when there is no adapter yet, or when the view
        // is gone.
        val folderAdapter = adapter ?: return
        val empty = view?.findViewById<LinearLayout>(R.id.ll_no_folder) ?: return
        Thread(FolderFilter(folderAdapter, text, empty)).start()
    }

    /**
     * Scans the media store for this fragment's type, keeps the files in the list holder and groups
     * them by folder. True when at least one folder was found.
     */
    fun loadFolders(): Boolean {
        val context = context ?: return false
        val audio = type == "type_audio"
        val uri = if (audio) MediaStore.Audio.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            if (audio) MediaStore.Audio.Media.DURATION else MediaStore.Video.Media.DURATION,
            MediaStore.MediaColumns._ID
        )
        val files = ArrayList<FileModel>()
        // With no selection every row is read; use closes the cursor, and a null cursor leaves
        // files empty.
        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows without a file path are skipped.
                val path = cursor.getString(0) ?: continue
                val file = File(path)
                // File.length gives 0 for a file that no longer exists, so entries the store still
                // lists but the disk lacks are dropped, as are empty files.
                if (file.length() <= 0) continue
                val model = FileModel()
                model.path = path
                model.file = file
                model.name = cursor.getString(1) ?: file.name
                model.duration = cursor.getString(2) ?: ""
                model.id = cursor.getString(3)
                model.type = type
                files.add(model)
            }
        }
        // The holder is created on first use, and each scan replaces its whole file list.
        if (audio) {
            if (AudioListHolder.instance == null) AudioListHolder.instance = AudioListHolder()
            AudioListHolder.instance?.files = files
        } else {
            if (VideoListHolder.instance == null) VideoListHolder.instance = VideoListHolder()
            VideoListHolder.instance?.files = files
        }
        // The LinkedHashMap keeps folders in the order the cursor first met them. For example,
        // three files in /a and one in /b give two folders, with vCount 3 and 1.
        val byFolder = LinkedHashMap<String, Int>()
        for (model in files) {
            val parent = model.file?.parent ?: continue
            byFolder[parent] = (byFolder[parent] ?: 0) + 1
        }
        val result = ArrayList<FolderModel>()
        for ((path, count) in byFolder) {
            val folder = FolderModel()
            folder.path = path
            // The title is the last path segment, while path keeps the full directory.
            folder.title = File(path).name
            folder.type = type
            folder.vCount = count
            result.add(folder)
        }
        folders = result
        return result.isNotEmpty()
    }

    /** Scans again and shows the result. */
    fun reload() {
        val root = view ?: return
        root.findViewById<View>(R.id.ll_progress)?.visibility = View.VISIBLE
        // Cancels any earlier scan, so an older result cannot overwrite a newer one.
        loading?.dispose()
        loading = Observable.fromCallable(LoadFlagCallable(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ refreshFolders() }, { e ->
                e.printStackTrace()
                // An empty list makes refreshFolders show the no-folder view and hide the list.
                folders = ArrayList()
                refreshFolders()
            })
    }

    /** Shows the folders found by the last scan, in the current sort and view type. */
    fun refreshFolders() {
        val root = view ?: return
        val context = context ?: return
        root.findViewById<View>(R.id.ll_progress)?.visibility = View.GONE
        root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
        val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView) ?: return
        // The layout manager is set again on each refresh, so a changed "folderviewtype" applies
        // here too.
        applyLayoutManager(recyclerView)
        // A new adapter is built on every refresh; search always filters the latest one.
        adapter = FolderAdapter(context, ArrayList(folders), type)
        recyclerView.adapter = adapter
        val empty = folders.isEmpty()
        root.findViewById<LinearLayout>(R.id.ll_no_folder)?.visibility = if (empty) View.VISIBLE else View.GONE
        recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
    }

    /** Shows the toggle for the other view type ("folderviewtype": 1 grid, else list). */
    fun applyViewType() {
        val root = view ?: return
        // In grid mode the list toggle is shown and the grid toggle hidden, and the reverse in
        // list mode.
        val grid = (SharedPrefs.preferences?.getInt("folderviewtype", 0) ?: 0) == 1
        root.findViewById<ImageView>(R.id.iv_grid_view)?.visibility = if (grid) View.GONE else View.VISIBLE
        root.findViewById<ImageView>(R.id.iv_list_view)?.visibility = if (grid) View.VISIBLE else View.GONE
        root.findViewById<RecyclerView>(R.id.recyclerView)?.let { applyLayoutManager(it) }
    }

    private fun applyLayoutManager(recyclerView: RecyclerView) {
        val grid = (SharedPrefs.preferences?.getInt("folderviewtype", 0) ?: 0) == 1
        recyclerView.layoutManager = if (grid) {
            val metrics = resources.displayMetrics
            // Column count is the screen width in dp divided by 180, plus one. For example, 1080
            // px at density 3 is 360 dp, giving 2 + 1 = 3 columns.
            GridLayoutManager(context, (metrics.widthPixels / metrics.density / 180).toInt() + 1)
        } else {
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }
}
