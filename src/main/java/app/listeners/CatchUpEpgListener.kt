/*
 * Handles EPG load callbacks for the catch-up screen and hides the content at start or whenever
 * nothing usable arrives. On load, archived listings are copied into the activity's epgListings,
 * and each start time becomes a local yyyy-MM-dd string added to the activity's categories if it
 * is new. The activity then loads the EPG for the last category.
 */
package app.listeners

import app.callbacks.EpgListener
import com.zenvizo.xtreamproiptv.activities.CatchUpActivity
import com.zenvizo.xtreamproiptv.models.SingleEPGModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class CatchUpEpgListener(val activity: CatchUpActivity) :
    EpgListener {


    override fun onStart() {
        activity.setContentVisible(false)
    }

    override fun onEpgLoaded(model: SingleEPGModel?) {
        // This list is cleared on every load so earlier results never mix in, but categories is
        // not cleared here.
        activity.epgListings.clear()
        if (model == null || model.epgListings == null || model.epgListings!!.isEmpty()) {
            activity.setContentVisible(false)
            return
        }
        for (epgListing in model.epgListings!!) {
            // Only entries with hasArchive equal to 1 are kept.
            if (epgListing.hasArchive == 1) {
                activity.epgListings.add(epgListing)
            }
        }
        if (activity.epgListings.isNotEmpty()) {
            for (epgListing in activity.epgListings) {
                if (epgListing.start != null) {
                    // Convert the UTC start time to a local calendar date
                    var date = ""
                    try {
                        val sourceFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        sourceFormat.timeZone = TimeZone.getTimeZone("UTC")
                        val parsed = sourceFormat.parse(epgListing.start)

                        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val timeZone =
                            Calendar.getInstance().timeZone.id
                        // Formatting in the device zone can shift the day: a start late in the UTC
                        // evening lands on the next local day in zones east of UTC.
                        sdf.timeZone = TimeZone.getTimeZone(timeZone)
                        date = sdf.format(parsed)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (!activity.categories.contains(date)) {
                        activity.categories.add(date)
                    }

                }
            }
            if (activity.categories == null || activity.categories.isEmpty()) {
                activity.setContentVisible(false)
                return
            }
            activity.loadEpgForDate(activity.categories.last())


        } else {
            activity.setContentVisible(false)
        }
    }
}
