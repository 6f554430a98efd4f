/*
 * Playback callbacks: play, pause, stop, and a Boolean buffering on/off flag.
 */
package app.callbacks

interface PlaybackListener {
    fun onPlay()
    fun onBuffering(isBuffering: Boolean)
    fun onPause()
    fun onStop()
}
