package app.files

object FileCounter {

    /**
     * A process-wide counter that starts at 0 each time the process starts.
     */
    var count = 0

}
