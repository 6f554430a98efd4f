/*
 * Saves a list of stream models from an import into the stream database under the type "backdrop",
 * with the flag set to false.
 */
package app.listeners

import app.data.StreamDatabaseHelper
import com.zenvizo.xtreamproiptv.activities.ImportActivity
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class BackdropResponseHandler(
    private val activity: ImportActivity,
    private val list: ArrayList<StreamDataModel>
) {

    fun handle() {
        StreamDatabaseHelper(activity).insertStreams(
            list,
            "backdrop",
            false
        )
    }
}
