/*
 * Holds process-wide mutable flags and settings as plain static fields with starting values;
 * nothing in this object changes them.
 */
package app.ui.dialog

object AppFlags {
    @JvmField
    var appReady = false

    @JvmField
    var adsEnabled = false

    @JvmField
    var debugMode = false

    @JvmField
    var maxRetries = 5

    @JvmField
    var isLoggedIn = false

    @JvmField
    var lastVersion = ""

    @JvmField
    var isTrial = false

    @JvmField
    var isPaused = false


}
