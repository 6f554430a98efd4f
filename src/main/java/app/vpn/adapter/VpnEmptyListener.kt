/*
 * Index selection listener that ignores every selection.
 */
package app.vpn.adapter

import app.player.callbacks.IntSelectionListener

class VpnEmptyListener : IntSelectionListener {
    override fun onIndexSelected(position: Int) {
        //do nothing
    }
}
