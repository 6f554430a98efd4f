/*
 * Mutable menu entry: label defaults to empty, position to 0, icon and subtitle to null.
 */
package app.model

import android.graphics.drawable.Drawable

class MenuItem2 {
    var label: String = ""
    var icon: Drawable? = null
    var subtitle: String? = null
    var position: Int = 0
}
