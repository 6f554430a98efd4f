/*
 * Shows FolderModel rows in a RecyclerView as a list or a grid, and highlights the folder last
 * played. The constructor reads the sort code and the last played folder name from SharedPrefs
 * once, and may reorder folderList. Each bind reads folderList by position and attaches new click
 * and long-click listeners that capture the adapter and that row's model.
 */
package app.folders

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.cache.SharedPrefs
import app.ui.dialog.sortWithComparator
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.ndplayer.models.FolderModel

class FolderAdapter(
    @JvmField val context: Context,
    @JvmField var folderList: ArrayList<FolderModel>?,
    private val type: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the same list object as folderList, not a copy.
     */
    @JvmField var originalFolders : ArrayList<FolderModel>? = folderList
    @JvmField var filteredFolders : ArrayList<FolderModel>? = null
    @JvmField var viewType : Int = 0
    @JvmField var sortType: Int = 0
    private var lastPlayedFolder : String? = ""
    @JvmField var lastUpdated: Long = 0

    init {
        // Sort code 1 orders by name ascending and 2 orders descending; any other stored value
        // keeps the list as given.
        sortType = SharedPrefs.sharedPreferences?.getInt("foldersort", 0) ?: 0
        // The check ignores case, so "TYPE_VIDEO" also reads the video key; every other type reads
        // the audio key.
        lastPlayedFolder = if (type.equals("type_video", true)) {
            SharedPrefs.sharedPreferences?.getString("lastplayvideofolder", "") ?: ""
        } else {
            SharedPrefs.sharedPreferences?.getString("lastplayaudiofolder", "") ?: ""
        }
        if (sortType == 1) {
            folderList?.sortWithComparator(FolderNameAscComparator())
        }
        if (sortType == 2) {
            folderList?.sortWithComparator(FolderNameDescComparator())
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FolderViewHolder
        // getItemCount reports 0 for a null list, so no row reaches this line while folderList is
        // null.
        val model = folderList!!.get(position)
        holder.tvFolderName.text = model.mTitle
        holder.tvTotalItem.text = model.mNoOfFiles.toString() + " " + context.getString(R.string.media_file)

        // The title must match exactly, with case. Both branches set the font and colour because
        // holders are reused, and a recycled row would otherwise keep the highlight of its
        // previous folder.
        if (lastPlayedFolder != null && lastPlayedFolder == model.mTitle) {
            holder.tvFolderName.typeface =
                ResourcesCompat.getFont(context, R.font.montserrat_medium)
            holder.tvFolderName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            holder.tvFolderName.typeface = holder.defaultTypeface
            holder.tvFolderName.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        }

        holder.llOuter.setOnClickListener(FolderClickListener(this,model))
        holder.llOuter.setOnLongClickListener(FolderInfoLongClickListener(this,model))
    }

    /**
     * Position is ignored, so every row gets the same type: 1 selects the grid layout and any
     * other value selects the list layout.
     */
    override fun getItemViewType(position: Int): Int {
        return SharedPrefs.sharedPreferences?.getInt("folderviewtype", 0) ?: 0
    }

    override fun getItemCount(): Int {
        return folderList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = if (viewType == 1) {
            LayoutInflater.from(context).inflate(R.layout.folder_adapter_grid_view, parent, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.folder_adapter, parent, false)
        }
        return FolderViewHolder(v)
    }

    private class FolderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var llOuter: LinearLayout
        var tvFolderName: TextView
        var tvTotalItem: TextView
        var defaultTypeface: Typeface?

        init {
            llOuter = v.findViewById(R.id.ll_outer)!!
            tvFolderName = v.findViewById(R.id.tv_folder_name)!!
            // Captured right after inflation, before any bind changes it, so the plain branch can
            // restore the layout's own typeface.
            defaultTypeface = tvFolderName.typeface
            tvTotalItem = v.findViewById(R.id.tv_total_item)!!
        }
    }

}
