/*
 * Forwards a confirmed open to BackdropPagerAdapter.openBackdropItem with the item's view and
 * model; closing does nothing.
 */
package app.adapters

import android.view.View
import app.callbacks.OpenCloseListener
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class ItemClickCallback(
    private val adapter: BackdropPagerAdapter,
    private val wall: View,
    private val model: StreamDataModel
) :
    OpenCloseListener {

    override fun onOpen() {
        adapter.openBackdropItem(wall,model)
    }

    override fun onClose() {
        // no action
    }

}
