/*
 * Lazily creates a StreamCache on the first getInstance call, and its nullable streams list is
 * then shared by all callers.
 */
package app.cache.model

import com.zenvizo.xtreamproiptv.models.StreamDataModel

class StreamCache private constructor() {

    var streams: ArrayList<StreamDataModel>? = null

    companion object {
        private var instance: StreamCache? = null


        fun getInstance(): StreamCache? {
            if (instance == null) {
                instance = StreamCache()
            }
            return instance
        }
    }
}
