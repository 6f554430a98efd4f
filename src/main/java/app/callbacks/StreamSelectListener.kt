/*
 * One callback, onStreamSelected, receiving a StreamDataModel that may be null.
 */
package app.callbacks

import com.zenvizo.xtreamproiptv.models.StreamDataModel

interface StreamSelectListener {
    fun onStreamSelected(stream: StreamDataModel?)
}
