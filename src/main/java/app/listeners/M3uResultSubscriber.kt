/*
 * Receives the parsed M3U playlist and stores it. One pass builds categories and splits streams by
 * type; then the categories and each non-empty stream group are inserted, the login is recorded
 * and the dashboard opens. An empty result and an error both show the same unable-to-load toast
 * and close the import activity. The login preferences are written only after all inserts have
 * returned, so the dashboard starts with the data already saved.
 */
package app.listeners

import android.content.Intent
import android.widget.TextView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.DashboardActivity
import com.zenvizo.xtreamproiptv.activities.ImportM3uActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.data.AppPreferences
import app.data.StreamDatabaseHelper
import app.ui.dialog.LongToastTask
import app.ui.dialog.ShortToastTask
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class M3uResultSubscriber(
    private val activity: ImportM3uActivity
) : Observer<ArrayList<StreamDataModel>> {

    override fun onComplete() {}

    override fun onSubscribe(d: Disposable) {}

    /**
     * A parse failure ends the import the same way as an empty playlist.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        activity.runOnUiThread(
            LongToastTask(
                activity,
                activity.getString(R.string.unable_load_file)
            )
        )
        activity.finish()
    }

    /**
     * Called once per parsed list; the whole import, including the database writes, runs inside
     * this callback on whichever thread delivers it.
     */
    override fun onNext(list: ArrayList<StreamDataModel>) {
        if (list.isNotEmpty()) {
            activity.findViewById<TextView>(R.id.tvLoading)
                ?.text = activity.getString(R.string.saving_file)

            val movieStreams = ArrayList<StreamDataModel>()
            val seriesStreams = ArrayList<StreamDataModel>()
            val liveStreams = ArrayList<StreamDataModel>()

            val categories = ArrayList<CategoryModel>()
            // Categories are deduplicated by group name only. The first entry of each group
            // supplies its id and type. Later entries of another type keep that first category.
            // Streams with no group get none: they show under Uncategorised (id "-2").
            val groups = hashSetOf("")

            for (model in list) {
                // A null group name is treated the same as an empty one.
                val group = model.categoryName ?: ""
                val streamType = model.streamType

                if (!groups.contains(group)) {
                    groups.add(group)
                    categories.add(
                        CategoryModel().apply {
                            categoryName = group
                            categoryId = model.categoryId
                            categoryType = streamType
                        }
                    )
                }

                // Any type other than "movie" or "series", including null, is stored as live.
                when (streamType) {
                    "movie" -> movieStreams.add(model)
                    "series" -> seriesStreams.add(model)
                    else -> liveStreams.add(model)
                }
            }

            StreamDatabaseHelper(activity)
                .insertCategories(
                    categories,
                    "xtream code m3u",
                    false
                )

            // Empty groups are skipped, so no insert runs for a type the playlist lacks.
            if (movieStreams.isNotEmpty()) {
                StreamDatabaseHelper(activity)
                    .insertStreams(
                        movieStreams,
                        "movie",
                        false
                    )
            }

            if (seriesStreams.isNotEmpty()) {
                StreamDatabaseHelper(activity)
                    .insertStreams(
                        seriesStreams,
                        "series",
                        false
                    )
            }

            if (liveStreams.isNotEmpty()) {
                StreamDatabaseHelper(activity)
                    .insertStreams(
                        liveStreams,
                        "live",
                        false
                    )
            }

            // Each apply() commits the edits queued so far on the shared editor.
            AppPreferences.editor?.putString("login_type", "xtream code m3u")
            AppPreferences.editor?.apply()
            AppPreferences.editor?.putBoolean("userLogin", true)
            AppPreferences.editor?.apply()

            activity.runOnUiThread(
                ShortToastTask(
                    activity,
                    "Movies, Series and Live updated successfully"
                )
            )

            activity.startActivity(
                Intent(activity, DashboardActivity::class.java)
            )
            activity.finish()
        } else {
            activity.runOnUiThread(
                LongToastTask(
                    activity,
                    activity.getString(R.string.unable_load_file)
                )
            )
            activity.finish()
        }
    }
}
