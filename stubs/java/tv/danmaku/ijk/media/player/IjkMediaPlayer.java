// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (ijkplayer is not served).
// It decodes nothing: it keeps a player's state (data source, position, duration, playing) and
// fires the listeners on the main looper as a real player would (prepared, seek complete,
// completion, error for an unusable source). loadLibrariesOnce and native_profileBegin/End do
// nothing.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** Length reported for a source whose length is unknown to the stand-in (live has none). */
    public static final long DEFAULT_DURATION_MS = 60 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private long basePosition;
    private long startedAt;
    private long duration = DEFAULT_DURATION_MS;
    private final Runnable completionTask = this::complete;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Options are ignored here, while ijkplayer hands them to its native player.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
        prepared = false;
        basePosition = 0;
        playing = false;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    /** Nothing is drawn, so the surface is not kept. */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    /** A live source ("live" in the path, .ts or .m3u8) has no length. */
    private boolean isLiveSource() {
        String s = dataSource == null ? "" : dataSource;
        return s.contains("/live/") || s.endsWith(".ts") || s.endsWith(".m3u8");
    }

    @Override
    public void prepareAsync() {
        // No source is opened: any non-blank path prepares, where ijkplayer reports an error for a
        // source it cannot open or read.
        handler.post(() -> {
            if (released) return;
            if (dataSource == null || dataSource.trim().isEmpty()) {
                if (onErrorListener != null) onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
                return;
            }
            prepared = true;
            // The length comes from the path alone, not from the media as in ijkplayer: "/live/",
            // .ts or .m3u8 give 0 and anything else one hour.
            duration = isLiveSource() ? 0 : DEFAULT_DURATION_MS;
            if (onPreparedListener != null) onPreparedListener.onPrepared(this);
            // Rendering start fires right after prepared, though no frame is drawn; ijkplayer
            // sends it once the first video frame is shown.
            if (onInfoListener != null) onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        });
    }

    @Override
    public void start() {
        if (!prepared || playing || released) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (!playing) return;
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completionTask);
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void release() {
        stop();
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reset() {
        stop();
        dataSource = null;
        basePosition = 0;
    }

    @Override
    public void seekTo(long msec) {
        long target = Math.max(0, msec);
        if (duration > 0) target = Math.min(target, duration);
        basePosition = target;
        startedAt = SystemClock.uptimeMillis();
        if (playing) scheduleCompletion();
        handler.post(() -> {
            if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(this);
        });
    }

    @Override
    public long getCurrentPosition() {
        long pos = basePosition;
        // The position is clock time since start or seek, not decoder progress: base 5000 ms,
        // playing for 2000 ms gives 7000, capped at the duration when that is above 0.
        if (playing) pos += SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    @Override
    public long getDuration() {
        return prepared ? duration : 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionTask);
        if (duration > 0) handler.postDelayed(completionTask, Math.max(0, duration - getCurrentPosition()));
    }

    private void complete() {
        basePosition = duration;
        playing = false;
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) { onPreparedListener = listener; }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) { onCompletionListener = listener; }

    @Override
    public void setOnErrorListener(OnErrorListener listener) { onErrorListener = listener; }

    @Override
    public void setOnInfoListener(OnInfoListener listener) { onInfoListener = listener; }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) { onSeekCompleteListener = listener; }
}
