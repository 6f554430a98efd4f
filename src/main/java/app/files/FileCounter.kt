package app.files

object FileCounter {

    /**
     * The local-media screen's selected tab (0 video, 1 audio), process-wide; 0 at each process start.
     */
    @JvmField
    var selectedTab = 0

}
