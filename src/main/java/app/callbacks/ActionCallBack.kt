package app.callbacks

/**
 * Told when a dialog's action (sort order saved, playlist renamed, cache cleared ...) is done, so
 * the screen can reload.
 */
interface ActionCallBack {
    fun onAction()
}
