/*
 * Builds two dialogs for a stream: one creates a new playlist, and the other lists existing
 * playlists and adds the stream to the one the user picks. The create dialog offers a
 * movies/series/live spinner, and it keeps the choice in a shared Ref that the create-button
 * listener reads when the button is pressed. The list dialog loads playlist categories for the
 * stream's type through StreamDatabaseHelper. Clicking one checks table_playlist_stream for a
 * duplicate row before the stream is inserted. After every playlist click, the list dialog closes
 * and calls the TriggerListener, whether or not anything was inserted.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.adapters.PlaylistCategoryAdapter
import app.callbacks.TriggerListener
import app.data.AppPreferences
import app.data.StreamDatabaseHelper
import app.helpers.RecyclerAdapterHelper
import kotlin.jvm.internal.Ref

object PlaylistDialogs {

    @JvmStatic
    fun showCreatePlaylistDialog(context: Context, model: StreamDataModel, triggerListener: TriggerListener?) {
        // The type is held in a Ref rather than a plain local so the spinner listener below can
        // overwrite it, and PlaylistCreateListener, which is built with the same Ref, sees the
        // latest choice.
        val streamTypeRef = Ref.ObjectRef<String?>().apply { element = model.streamType }
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.create_new_playlist_alertbox)

        if (dialog.window != null) {
            val btnCreate = dialog.findViewById<Button>(R.id.btn_create)!!
            val btnCancel = dialog.findViewById<Button>(R.id.btn_cancel)!!
            val spinner = dialog.findViewById<Spinner>(R.id.spinner)!!

            // The item order must stay in step with both when blocks below: position 0 is movies,
            // 1 is series and 2 is live.
            val spinnerArrayList = ArrayList<String>()
            spinnerArrayList.add(context.getString(R.string.movies))
            spinnerArrayList.add(context.getString(R.string.series))
            spinnerArrayList.add(context.getString(R.string.live))

            val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, spinnerArrayList)
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
            spinner.adapter = adapter

            // Preselects the stream's own type; any other value leaves the spinner on its default
            // first item.
            when (streamTypeRef.element) {
                "movie" -> spinner.setSelection(0)
                "series" -> spinner.setSelection(1)
                "live" -> spinner.setSelection(2)
            }

            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
                    // Maps the selected position back to the stored type string; any position
                    // outside 0..2 falls back to movie.
                    streamTypeRef.element = when (i) {
                        0 -> "movie"
                        1 -> "series"
                        2 -> "live"
                        else -> "movie"
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }

            btnCancel.setOnClickListener(DismissCreateDialogListener(dialog))

            val editText = dialog.findViewById<EditText>(R.id.et_create_playlist)!!

            // The listener receives the EditText and the Ref themselves rather than their current
            // values, so it reads the typed name and the chosen type at click time.
            btnCreate.setOnClickListener(
                PlaylistCreateListener(
                    editText, context, dialog, model, streamTypeRef, triggerListener
                )
            )

            btnCreate.onFocusChangeListener = ButtonFocusListener(btnCreate, context)
            btnCancel.onFocusChangeListener = ButtonFocusListener(btnCancel, context)

            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

    @JvmStatic
    fun showPlaylistDialog(context: Context, model: StreamDataModel, triggerListener: TriggerListener?) {
        // The window animation style is set on the window attributes as soon as the Dialog exists,
        // before the content view is set.
        val dialog = Dialog(context).apply {
            window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.fragment_playlist_dialog)

        if (dialog.window != null) {
            val videoRecyclerView = dialog.findViewById<RecyclerView>(R.id.playlist_recyclerView)
            val tvNewPlaylist = dialog.findViewById<TextView>(R.id.tv_new_playlist)
            val ivCreatePlaylist = dialog.findViewById<ImageView>(R.id.iv_create_playlist)!!

            videoRecyclerView?.let { RecyclerAdapterHelper.setLinearLayoutManager(RecyclerView.VERTICAL, false, it) }

            // The label and the icon get listeners built with the same dialog, context, model and
            // trigger, so the dialog has two tap targets for the same kind of action.
            tvNewPlaylist?.setOnClickListener(
                HideDialogStartListener(dialog, context, model, triggerListener)
            )

            ivCreatePlaylist?.setOnClickListener(
                HideDialogStartListenerB(dialog, context, model, triggerListener)
            )

            // The stream's own type is passed as the filter for the playlist_category rows that
            // fill the list.
            val playlistsArrayList = StreamDatabaseHelper(context).queryCategories(
                "playlist_category",
                model.streamType,
                true
            )

            val playlistCategoryAdapter = PlaylistCategoryAdapter(
                context,
                playlistsArrayList,
                object : PlaylistCategoryAdapter.PlaylistCategoryListener {
                    override fun onPlaylistClick(catModel: CategoryModel) {
                        // The stream keeps its own category; the playlist goes in playlist_category_id.
                        model.playlistCategoryId = catModel.categoryId

                        // This flag starts false and becomes true if a matching row is found or if
                        // the lookup throws. It decides between inserting the stream and showing
                        // the already-added toast.
                        var isAlreadyThere = false
                        val dbHelper = StreamDatabaseHelper(context)
                        var cursor: Cursor? = null

                        try {
                            val dbQueryMyPlaylist: String
                            val selectionArgs: Array<String>

                            // Series are matched by series_id, except under the xtream code m3u
                            // login type, where they are matched by stream_id like every other
                            // type. The user id defaults to -1 when it is not set.
                            if (model.streamType == "series") {
                                val originalLoginType = AppPreferences.sharedPreferences?.getString("login_type", "xtream code api") ?: "xtream code api"
                                if (originalLoginType == "xtream code m3u") {
                                    dbQueryMyPlaylist = "SELECT * FROM table_playlist_stream WHERE stream_id=? AND userid=? AND playlist_category_id=?  LIMIT 1"
                                    selectionArgs = arrayOf(
                                        model.streamId.toString(),
                                        AppPreferences.sharedPreferences?.getString("userId", "-1") ?: "-1",
                                        catModel.categoryId.toString()
                                    )
                                } else {
                                    dbQueryMyPlaylist = "SELECT * FROM table_playlist_stream WHERE series_id=? AND userid=? AND playlist_category_id=? LIMIT 1"
                                    selectionArgs = arrayOf(
                                        model.seriesId.toString(),
                                        AppPreferences.sharedPreferences?.getString("userId", "-1") ?: "-1",
                                        catModel.categoryId.toString()
                                    )
                                }
                            } else {
                                dbQueryMyPlaylist = "SELECT * FROM table_playlist_stream WHERE stream_id=? AND userid=? AND playlist_category_id=? LIMIT 1"
                                selectionArgs = arrayOf(
                                    model.streamId.toString(),
                                    AppPreferences.sharedPreferences?.getString("userId", "-1") ?: "-1",
                                    catModel.categoryId.toString()
                                )
                            }

                            // The readable database is stored on the helper so the finally block
                            // can close it together with the cursor.
                            dbHelper.database = dbHelper.readableDatabase
                            dbHelper.database?.let { db ->
                                cursor = db.rawQuery(dbQueryMyPlaylist, selectionArgs)
                            }

                            cursor?.moveToFirst()
                            // Because of LIMIT 1, the count is 0 or 1, and any row for this user,
                            // stream and playlist counts as a duplicate.
                            if ((cursor?.count ?: 0) > 0) isAlreadyThere = true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A failed lookup is treated as already added
                            isAlreadyThere = true
                        } finally {
                            // Closing here runs after both success and exception, before the
                            // insert below opens a separate helper.
                            cursor?.close()
                            dbHelper.database?.close()
                        }

                        if (!isAlreadyThere) {
                            val streams = ArrayList<StreamDataModel>().apply { add(model) }
                            // A new helper instance is used because the one above was closed. When
                            // 0 rows are reported inserted, no toast is shown, yet the dialog
                            // still closes.
                            val inserted = StreamDatabaseHelper(context).insertStreams(streams, "playlist", false) > 0
                            if (inserted) {
                                CustomToast.makeCustomToast(
                                    AppActivity.appContext,
                                    context.getString(R.string.added_to_playlist),
                                    2000,
                                    1
                                ).show()
                            }
                        } else {
                            CustomToast.makeCustomToast(
                                AppActivity.appContext,
                                context.getString(R.string.already_added),
                                3000,
                                3
                            ).show()
                        }

                        // Dismissal and the trigger run after every click, whether the stream was
                        // added, was already there, or failed to insert.
                        dialog.dismiss()
                        triggerListener?.onTriggered()
                    }
                }
            )

            videoRecyclerView?.adapter = playlistCategoryAdapter
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }
}
