/*
 * One callback, onItemSelected, that receives a non-null MenuItem2 item.
 */
package app.callbacks

import app.model.MenuItem2

interface ItemSelectListener {
    fun onItemSelected(item: MenuItem2)
}
