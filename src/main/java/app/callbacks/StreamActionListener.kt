/*
 * onStreamClicked takes a stream; onStreamChosen takes a nullable stream and category, a
 * recent-streams list and a dialog flag.
 */
package app.callbacks

import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel

public interface StreamActionListener {
    fun onStreamClicked(stream: StreamDataModel)
    fun onStreamChosen(stream: StreamDataModel?, category: CategoryModel?, recent: ArrayList<StreamDataModel>, showDialog: Boolean)
 }
