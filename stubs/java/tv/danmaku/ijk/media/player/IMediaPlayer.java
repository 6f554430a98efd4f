// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer (ijkplayer is not served).
// Only the members the app calls; no decoding happens behind it.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * This stub's setDataSource declares no checked exception, whereas ijkplayer's
     * IMediaPlayer.setDataSource(String) declares IOException, which callers there must catch or
     * declare.
     */
    void setDataSource(String path);
    void prepareAsync();
    void start();
    void pause();
    void stop();
    void release();
    void reset();
    void seekTo(long msec);
    long getCurrentPosition();
    long getDuration();
    boolean isPlaying();
    String getDataSource();
    void setDisplay(SurfaceHolder holder);

    void setOnPreparedListener(OnPreparedListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnInfoListener(OnInfoListener listener);
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    interface OnPreparedListener { void onPrepared(IMediaPlayer mp); }
    interface OnCompletionListener { void onCompletion(IMediaPlayer mp); }
    interface OnErrorListener { boolean onError(IMediaPlayer mp, int what, int extra); }
    interface OnInfoListener { boolean onInfo(IMediaPlayer mp, int what, int extra); }
    interface OnSeekCompleteListener { void onSeekComplete(IMediaPlayer mp); }
}
