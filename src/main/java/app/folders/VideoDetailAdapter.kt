/*
 * Lists media files in a RecyclerView as a list or a grid, and filters them by title. The
 * constructor copies the incoming list into originalList, may then sort videoList, and reads the
 * last played id from SharedPrefs. Binding fills in the name, size and duration and a thumbnail:
 * audio rows decode the file's embedded cover art, and other rows go through AppUtils.loadImage.
 * The filter searches originalList and passes its result to updateData, which diffs it against
 * videoList and then refills videoList in place.
 */
package app.folders

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.callback.AppUtils
import app.cache.SharedPrefs
import app.files.FileUtils
import app.diff.FileModelDiffCallback
import app.ui.dialog.sortWithComparator
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import java.io.File
import java.util.Locale

class VideoDetailAdapter(
    @JvmField val context: Context,
    videoDetailList: ArrayList<FileModel>,
    @JvmField val type: String,
    @JvmField val mClickListener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Refers to the caller's list object itself, so the clear and addAll in updateData change the
     * list that was passed in.
     */
    @JvmField var videoList: ArrayList<FileModel>? = videoDetailList
    private var gridView = false
    @JvmField var lastSelectedId: Long = 0
    private var lastPlayedId: String? = ""
    @JvmField val originalList = ArrayList<FileModel>()

    init {
        // Read only here, so onCreateViewHolder uses the same layout for every row for as long as
        // this adapter lives, whatever viewType it receives.
        gridView = SharedPrefs.sharedPreferences?.getBoolean("videodetailviewtype", false) ?: false
        // Copied before the sort below runs, so it keeps the order the list had on entry; an empty
        // filter query brings that order back.
        originalList.addAll(videoList!!)

        val sortType = SharedPrefs.sharedPreferences?.getInt("videodetailsort", 0) ?: 0
        if (sortType == 1) {
            videoList?.sortWithComparator(FileNameAscComparator())

        }
        if (sortType == 2) {
            videoList?.sortWithComparator(FileNameDescComparator())
        }
        // This check is exact and case-sensitive, unlike the one in FolderAdapter: only
        // "type_audio" reads the audio key.
        val lastPlayId = if (type == "type_audio") {
            "lastplayaudioid"
        } else {
            "lastplayvideoid"
        }
        lastPlayedId = SharedPrefs.sharedPreferences?.getString(lastPlayId, "") ?: ""


    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VideoViewHolder
        val fileModel = videoList!!.get(position)
        holder.tvName.text = fileModel.mFile?.name ?: ""

        // Hidden first because holders are reused; the duration check below shows it again only
        // for files that have a duration.
        holder.tvDuration.visibility = View.GONE
        val lastPlayed = lastPlayedId
        // The id comparison ignores case. Both branches set the font and colour so that a recycled
        // row never keeps an old highlight.
        if (lastPlayed != null && lastPlayed.equals(fileModel.mId, true)) {
            holder.tvName.typeface =
                ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            holder.tvName.typeface =
                ResourcesCompat.getFont(context, R.font.montserrat_medium)
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        }

        // A model with no file counts as 0 bytes, and a null formatted size shows as empty text.
        val fileSize = fileModel.mFile?.length()?.toFloat() ?: 0F
        val fileFormatSize = FileUtils.formatSize(fileSize)
        holder.tvSize.text = fileFormatSize ?: ""
        // Cleared first so that a recycled row shows no stale thumbnail when no new image gets
        // set.
        holder.ivVideoImage.setImageDrawable(null)
        val audioPath = fileModel.mAudioPath
        if (!audioPath.isNullOrEmpty()) {
            if (type == "type_audio") {
                // Cover art is read only for audio rows whose file exists. It runs synchronously
                // during the bind, and any exception is printed and leaves the image empty.
                try {
                    val file = File(audioPath)
                    if (file.exists()) {
                        val mediaMetadataRetriever = MediaMetadataRetriever()
                        try {
                        mediaMetadataRetriever.setDataSource(audioPath)
                        val embeddedPicture: ByteArray? = mediaMetadataRetriever.embeddedPicture
                        if (embeddedPicture != null) {
                            val options = BitmapFactory.Options()
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeByteArray(
                                embeddedPicture,
                                0,
                                embeddedPicture.size,
                                options
                            )
                            val outWidth: Int = options.outWidth
                            val outHeight: Int = options.outHeight
                            // Downsample the cover art to roughly 200px
                            var inSampleSize = 1
                            // The sample size doubles while both halved sides, divided by it, stay
                            // above 200. For example, 1000x800 has halves of 500x400, so the size
                            // goes from 1 to 2; at 2 the height gives 200, which is not above 200,
                            // so the decode yields about 500x400. A 1000x300 image stays at 1.
                            if (outWidth > 200 || outHeight > 200) {
                                val halfWidth: Int = outWidth / 2
                                val halfHeight: Int = outHeight / 2
                                while (halfWidth / inSampleSize > 200
                                    && halfHeight / inSampleSize > 200
                                ) {
                                    inSampleSize *= 2
                                }
                            }
                            options.inSampleSize = inSampleSize
                            options.inJustDecodeBounds = false
                            // This second pass decodes the pixels at the chosen sample size; a
                            // null result leaves the view empty.
                            val decodeByteArray: Bitmap? = BitmapFactory.decodeByteArray(
                                embeddedPicture,
                                0,
                                embeddedPicture.size,
                                options
                            )
                            holder.ivVideoImage.setImageBitmap(decodeByteArray)
                        }
                        } finally {
                            // This runs even when setDataSource or the decode throws, so the
                            // retriever is released before the outer catch prints the error.
                            mediaMetadataRetriever.release()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Every type other than type_audio passes mAudioPath here, whether or not the file
                // exists.
                AppUtils.loadImage(
                    context,
                    audioPath,
                    holder.ivVideoImage
                )
            }
        }
        // The duration (milliseconds from the media store) is shown as hh:mm:ss only when
        // mDuration is non-empty.
        if ((fileModel.mDuration?.length ?: 0) > 0) {
            holder.tvDuration.text = FileUtils.formatDuration(fileModel.mDuration)
            holder.tvDuration.visibility = View.VISIBLE
        }

        // A tap plays the file (FileClickListener, the play action); a long press offers the
        // listener's choices (FileLengthLongClickListener: share, info, delete). Nothing else in
        // the tree opens the player.
        holder.llView.setOnClickListener(FileClickListener(this, fileModel))
        // The position is the first index in videoList that equals this model, which can differ
        // from the bind position when equal models repeat.
        holder.llView.setOnLongClickListener(FileLengthLongClickListener(fileModel, fileFormatSize ?: "", this, videoList?.indexOf(fileModel) ?: position))

    }

    override fun getItemCount(): Int {
        return videoList?.size ?: 0
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if(gridView) LayoutInflater.from(context)
            .inflate(R.layout.item_detail_adapter_grid_view, parent, false)
        else
            LayoutInflater.from(context)
                .inflate(R.layout.item_detail_adapter, parent, false)
        return VideoViewHolder(view)
    }

    override fun getFilter(): Filter {
        return VideoDetailFilter()
    }

    interface OnItemClickListener {
        fun onItemClick(fileModel: FileModel, position: Int)

        /** A long press offers the same choices as a click unless the listener says otherwise. */
        fun onItemLongClick(fileModel: FileModel, position: Int) = onItemClick(fileModel, position)
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivVideoImage: ImageView = itemView.findViewById(R.id.iv_video_image)!!
        val tvName : TextView = itemView.findViewById(R.id.tv_name)!!
        val tvSize : TextView = itemView.findViewById(R.id.tv_size)!!
        val llView : LinearLayout = itemView.findViewById(R.id.ll_outer)!!
        val tvDuration : TextView = itemView.findViewById(R.id.tv_duration)!!
    }


    private inner class VideoDetailFilter : Filter() {


        /**
         * An empty query returns originalList itself. Otherwise an item matches when its title, or
         * empty text for a null title, contains the query after both are lowercased in the default
         * locale, or contains it exactly as typed.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val charString = constraint.toString()
            val filterDataList: ArrayList<FileModel>
            if (charString.isEmpty()) {
                filterDataList = originalList
            } else {
                filterDataList = ArrayList()
                if (!originalList.isNullOrEmpty()) {
                    for (item in originalList) {
                        if ((item.mTitle ?: "").lowercase(Locale.getDefault())
                                .contains(charString.lowercase(Locale.getDefault())) || (item.mTitle ?: "").contains(
                                constraint
                            )
                        ) {
                                filterDataList.add(item)
                        }
                    }
                }
            }
            val filterResults = FilterResults()
            filterResults.values = filterDataList
            return filterResults
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
            try {
                // An empty result becomes an empty list, so no rows are shown. A null or wrongly
                // typed value throws at the cast; the error is printed and the list stays as it
                // was.
                val arrayList = filterResults.values as ArrayList<FileModel>
                if (!arrayList.isNullOrEmpty()) {
                    updateData(arrayList)
                } else {
                    updateData(ArrayList())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun updateData(newData: ArrayList<FileModel>) {
        val oldModels = videoList
        // The diff is computed while videoList still holds the old rows, with newData passed
        // first. dispatchUpdatesTo sends the change notifications before the clear and addAll swap
        // in the new rows.
        val diffResult = DiffUtil.calculateDiff(FileModelDiffCallback(newData, oldModels ?: ArrayList()))
        diffResult.dispatchUpdatesTo(this)
        // videoList is refilled in place, not replaced. Passing videoList itself as newData would
        // leave it empty, because clear runs before addAll.
        videoList?.clear()
        videoList?.addAll(newData)
    }

}
