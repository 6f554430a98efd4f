package app.files

object FileCounter {

    /**
     * A process-wide counter that starts at 0 each time the process starts.
     */
    @JvmField
    var count = 0

}
