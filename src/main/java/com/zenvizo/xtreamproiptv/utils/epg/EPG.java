/*
 * setEPGData stores the channel and program source and flattens every program into one list.
 * refreshEpg and onSizeChanged then recompute the time window, the ms-per-pixel scale and the
 * scroll limits, and scroll to the current time. onDraw paints in layers offset by the scroll
 * position: programs, the channel column over them, the time bar, the now line and the corner. All
 * scrolling passes through the clamping scrollTo, and taps are turned back into channel and
 * program positions with the inverse mappings. Logos load through a Picasso instance shared in
 * EpgGlobals, tracked by the two logo maps.
 */
package com.zenvizo.xtreamproiptv.utils.epg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.joda.time.format.DateTimeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import d.a.a.n.epg.EpgListener;
import d.a.a.n.epg.EpgLogoTarget;
import d.a.a.n.epg.EpgStore;
import d.a.a.n.epg.model.EpgChannel;
import d.a.a.n.epg.model.EpgProgram;
import d.a.a.n.epg.store.EpgGlobals;
import d.a.a.n.epg.store.PicassoErrorLogger;

/**
 * The TV guide grid: one row per channel (logo and name in a fixed column on the left) with its
 * programs laid out along a time axis, a time bar on top and a line at the current time. The
 * guide spans from one day back to two days ahead; two hours fit the width. It scrolls both ways
 * (drag, fling); a tap on a channel or a program goes to the listener, a tap on the corner above the
 * channels asks it to jump back to now (onRefresh).
 */
public class EPG extends View {
    /**
     * Durations in ms. Labels fall every half hour, and two hours span the visible time area,
     * which sets millisPerPixel.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAYS_BACK_MILLIS = 24 * HOUR;
    private static final long DAYS_FORWARD_MILLIS = 48 * HOUR;
    private static final long HOURS_IN_VIEWPORT_MILLIS = 2 * HOUR;
    private static final long TIME_LABEL_SPACING_MILLIS = 30 * 60 * 1000L;

    /** Logos by URL, and the Picasso targets still loading them. */
    public final Map<String, Bitmap> logoCache = new HashMap<>();
    /**
     * A key in logoTargets with no entry in logoCache means its load has started but no bitmap is
     * cached yet.
     */
    public final Map<String, Target> logoTargets = new HashMap<>();
    /** Every program of the current data, in channel order. */
    public List<EpgProgram> programs = new ArrayList<>();
    /** Added to the clock to get "now" on the guide's timeline. */
    public long timeShiftMilliSeconds = 0;

    private EpgStore epgData;
    private EpgListener clickListener;
    /**
     * The program drawn with the selected colour. refreshEpg sets it, and so does a tap on a
     * program.
     */
    private EpgProgram selectedProgram;

    /**
     * One Paint is reused by every draw step, so each step sets its own style and colour before
     * drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect drawingRect = new Rect();
    /**
     * Holds the drawn text's bounds, which drawText uses to centre it vertically.
     */
    private final Rect measuringRect = new Rect();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    /**
     * Pixel sizes converted from dp (text from sp) in the constructor.
     */
    private final int channelLayoutMargin;
    private final int channelLayoutPadding;
    private final int channelLayoutHeight;
    private final int channelLayoutWidth;
    private final int timeBarHeight;
    private final int timeBarLineWidth;
    private final int textSize;
    private final int timeTextSize;

    private final int backgroundColor = Color.rgb(27, 31, 42);
    private final int channelBackground = Color.rgb(38, 43, 56);
    private final int eventBackground = Color.rgb(48, 54, 70);
    private final int eventCurrentBackground = Color.rgb(36, 78, 140);
    private final int eventSelectedBackground = Color.rgb(63, 142, 252);
    private final int textColor = Color.WHITE;
    private final int timeBarLineColor = Color.rgb(231, 76, 60);

    /**
     * timeOffset equals timeLowerBoundary and is the time at the left edge of the time area when
     * scrollX is 0. millisPerPixel is never below 1.
     */
    private long timeLowerBoundary;
    private long timeUpperBoundary;
    private long timeOffset;
    private long millisPerPixel = 1;
    private int maxHorizontalScroll;
    private int maxVerticalScroll;

    public EPG(Context context) {
        this(context, null);
    }

    public EPG(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EPG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);
        setFocusable(true);
        // For example, density 2 gives rows 128 px high and a channel column 240 px wide.
        float density = getResources().getDisplayMetrics().density;
        channelLayoutMargin = (int) (3 * density);
        channelLayoutPadding = (int) (8 * density);
        channelLayoutHeight = (int) (64 * density);
        channelLayoutWidth = (int) (120 * density);
        timeBarHeight = (int) (32 * density);
        timeBarLineWidth = (int) (2 * density);
        textSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
        timeTextSize = (int) (12 * getResources().getDisplayMetrics().scaledDensity);
        scroller = new Scroller(context);
        scroller.setFriction(0.2f);
        gestureDetector = new GestureDetector(context, new OnGestureListener());
        // The Picasso instance and the HH:mm formatter are created by the first guide that finds
        // them missing and are then shared.
        if (EpgGlobals.picasso == null) {
            EpgGlobals.picasso = new Picasso.Builder(context.getApplicationContext())
                    .listener(new PicassoErrorLogger()).build();
        }
        if (EpgGlobals.dateFormatter == null) {
            EpgGlobals.dateFormatter = DateTimeFormat.forPattern("HH:mm");
        }
        // Before layout the width is 0, so millisPerPixel stays 1 until onSizeChanged recomputes
        // it.
        resetBoundaries();
    }

    public void setEPGClickListener(EpgListener listener) {
        clickListener = listener;
    }

    /**
     * This neither recomputes the scroll limits nor redraws; refreshEpg does that.
     */
    public void setEPGData(EpgStore data) {
        epgData = data;
        programs = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.getChannelCount(); i++) {
                List<EpgProgram> list = data.getPrograms(i);
                if (list != null) {
                    programs.addAll(list);
                }
            }
        }
    }

    public EpgStore getEPGData() {
        return epgData;
    }

    /**
     * Lays the guide out again for the current data and redraws it, keeping {@code selected}
     * highlighted (null for none). The parent view is shown once there are channels.
     */
    public void refreshEpg(EpgProgram selected, boolean withAnimation, RelativeLayout parentView) {
        // The boundaries, scale and limits are recomputed only when there are channels, so a guide
        // without data keeps its old limits.
        selectedProgram = selected;
        if (epgData != null && epgData.hasChannels()) {
            resetBoundaries();
            calculateMaxVerticalScroll();
            calculateMaxHorizontalScroll();
            if (parentView != null) {
                parentView.setVisibility(VISIBLE);
            }
            // Jumps to now only when there is no horizontal scroll yet and the view has a width,
            // so later refreshes keep the position the user reached.
            if (getScrollX() == 0 && getWidth() > 0) {
                scrollToNow(withAnimation);
            }
        }
        invalidate();
        requestLayout();
    }

    /** Scrolls so that the current time sits a quarter into the time area. */
    private void scrollToNow(boolean withAnimation) {
        // Puts now a quarter of the way into the time area; with an 800 px area, now lands 200 px
        // right of the area's left edge. The result is clamped between 0 and maxHorizontalScroll.
        long now = System.currentTimeMillis() + timeShiftMilliSeconds;
        int x = Math.max(0, Math.min(maxHorizontalScroll, timeToX(now) - channelLayoutWidth - channelLayoutMargin - getProgramAreaWidth() / 4));
        if (withAnimation) {
            // Animates for 600 ms; computeScroll moves the view frame by frame.
            scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), 0, 600);
            postInvalidateOnAnimation();
        } else {
            scrollTo(x, getScrollY());
        }
    }

    private void resetBoundaries() {
        long now = System.currentTimeMillis() + timeShiftMilliSeconds;
        // The lower edge is one day back, rounded down to a half hour, so time labels land on
        // exact half hours. For example, 10:47 a day ago becomes 10:30.
        timeLowerBoundary = (now - DAYS_BACK_MILLIS) / TIME_LABEL_SPACING_MILLIS * TIME_LABEL_SPACING_MILLIS;
        timeUpperBoundary = now + DAYS_FORWARD_MILLIS;
        timeOffset = timeLowerBoundary;
        int area = getProgramAreaWidth();
        // Integer division: a 900 px time area gives 7200000 / 900 = 8000 ms per pixel. A width of
        // 0 or less gives 1.
        millisPerPixel = area > 0 ? Math.max(1, HOURS_IN_VIEWPORT_MILLIS / area) : 1;
    }

    private int getProgramAreaWidth() {
        return getWidth() - channelLayoutWidth - channelLayoutMargin;
    }

    public int getViewWidth() {
        return getWidth();
    }

    /** Width of the time area, so that timeToX(t) - viewWidth + startOffset puts t at the left edge of it. */
    public int getStartOffset() {
        return getProgramAreaWidth();
    }

    /** x of a time on the guide, in scroll coordinates. */
    public int timeToX(long time) {
        // Integer division rounds down; with 8000 ms per pixel, one hour after timeOffset lies 450
        // px right of the channel column and its margin.
        return (int) (channelLayoutWidth + channelLayoutMargin + (time - timeOffset) / millisPerPixel);
    }

    private long xToTime(int x) {
        // The inverse of timeToX, exact only to the nearest multiple of millisPerPixel.
        return (x - channelLayoutWidth - channelLayoutMargin) * millisPerPixel + timeOffset;
    }

    private int channelTop(int position) {
        // Rows begin under the time bar, each one row plus a margin apart. Passing the channel
        // count gives the content's total height.
        return timeBarHeight + channelLayoutMargin + position * (channelLayoutHeight + channelLayoutMargin);
    }

    private int yToChannelPosition(int y) {
        // y is in content coordinates. The result is -1 above the first row or past the last
        // channel, and the margin under a row counts as that row.
        if (y < timeBarHeight + channelLayoutMargin) {
            return -1;
        }
        int position = (y - timeBarHeight - channelLayoutMargin) / (channelLayoutHeight + channelLayoutMargin);
        return epgData != null && position < epgData.getChannelCount() ? position : -1;
    }

    /**
     * Returns the first program in list order whose start ≤ time ≤ end. Both ends are inclusive,
     * so a time on a boundary picks the earlier program.
     */
    private int programPosition(int channelPosition, long time) {
        List<EpgProgram> list = epgData.getPrograms(channelPosition);
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            EpgProgram p = list.get(i);
            if (p.startTime <= time && p.endTime >= time) {
                return i;
            }
        }
        return -1;
    }

    private void calculateMaxHorizontalScroll() {
        // The width of the whole window minus the visible time area. About 72 h at 8000 ms per
        // pixel is roughly 32400 px, so with a 900 px area the limit is about 31500.
        maxHorizontalScroll = Math.max(0, (int) ((timeUpperBoundary - timeLowerBoundary) / millisPerPixel) - getProgramAreaWidth());
    }

    private void calculateMaxVerticalScroll() {
        int count = epgData == null ? 0 : epgData.getChannelCount();
        int contentHeight = channelTop(count);
        // Zero when every row fits in the view's height.
        maxVerticalScroll = Math.max(0, contentHeight - getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scale depends on the width, so every size change recomputes it along with both
        // scroll limits.
        resetBoundaries();
        calculateMaxVerticalScroll();
        calculateMaxHorizontalScroll();
        if (epgData != null && epgData.hasChannels() && getScrollX() == 0 && w > 0) {
            scrollToNow(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (epgData == null || !epgData.hasChannels()) {
            return;
        }
        // "now" is shifted by timeShiftMilliSeconds for the highlight and the now line.
        long now = System.currentTimeMillis() + timeShiftMilliSeconds;
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        drawingRect.set(scrollX, scrollY, scrollX + getWidth(), scrollY + getHeight());
        // Programs are drawn first, so the channel column, time bar and corner painted afterwards
        // cover any program that scrolls under them.
        drawPrograms(canvas, now);
        drawChannels(canvas);
        drawTimeBar(canvas, now);
        drawNowLine(canvas, now);
        drawResetCorner(canvas);
    }

    private void drawPrograms(Canvas canvas, long now) {
        // The row index ignores the time bar height, so it can start at or before the first
        // visible row, never after it.
        int first = Math.max(0, yToChannelPositionUnclamped(getScrollY()));
        int count = epgData.getChannelCount();
        // Only programs overlapping this visible time span are drawn.
        long startTime = xToTime(getScrollX() + channelLayoutWidth + channelLayoutMargin);
        long endTime = xToTime(getScrollX() + getWidth());
        canvas.save();
        // Clips program drawing to the area right of the channel column and below the time bar.
        canvas.clipRect(getScrollX() + channelLayoutWidth + channelLayoutMargin, getScrollY() + timeBarHeight,
                getScrollX() + getWidth(), getScrollY() + getHeight());
        for (int pos = first; pos < count; pos++) {
            int top = channelTop(pos);
            if (top > getScrollY() + getHeight()) break;
            List<EpgProgram> list = epgData.getPrograms(pos);
            if (list == null) continue;
            for (EpgProgram program : list) {
                if (program.endTime < startTime || program.startTime > endTime) continue;
                int left = timeToX(program.startTime);
                // Subtracting the margin leaves a gap between neighbouring programs.
                int right = timeToX(program.endTime) - channelLayoutMargin;
                // End-exclusive, so a program ending exactly now is not current. The flag is
                // written back into the program on every draw.
                boolean current = program.startTime <= now && program.endTime > now;
                program.current = current;
                paint.setStyle(Paint.Style.FILL);
                // Selection takes priority over the current-program colour.
                paint.setColor(program == selectedProgram ? eventSelectedBackground
                        : current ? eventCurrentBackground : eventBackground);
                canvas.drawRect(left, top, right, top + channelLayoutHeight, paint);
                // The title starts at the visible edge of the time area, so a program that began
                // off-screen still shows its title.
                drawText(canvas, displayTitle(program.title), Math.max(left, getScrollX() + channelLayoutWidth + channelLayoutMargin) + channelLayoutPadding,
                        right - channelLayoutPadding, top + channelLayoutHeight / 2, textSize);
            }
        }
        canvas.restore();
    }

    /**
     * The server's short EPG sends titles base64-encoded; they are shown decoded. Text that is not
     * base64 of UTF-8 is shown as it is.
     */
    static String displayTitle(String title) {
        // Only text whose length is a multiple of 4 and that uses the base64 alphabet, with up to
        // two trailing "=", is tried; anything else comes back as it is.
        if (title == null || title.isEmpty() || title.length() % 4 != 0 || !title.matches("[A-Za-z0-9+/]+={0,2}")) {
            return title;
        }
        try {
            byte[] bytes = android.util.Base64.decode(title, android.util.Base64.DEFAULT);
            // REPORT makes invalid UTF-8 throw instead of being replaced, and the catch then
            // returns the original title.
            String text = java.nio.charset.StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(java.nio.charset.CodingErrorAction.REPORT)
                    .onUnmappableCharacter(java.nio.charset.CodingErrorAction.REPORT)
                    .decode(java.nio.ByteBuffer.wrap(bytes)).toString();
            // A decoded result with control characters other than whitespace is rejected in favour
            // of the original title.
            for (int i = 0; i < text.length(); i++) {
                if (Character.isISOControl(text.charAt(i)) && !Character.isWhitespace(text.charAt(i))) {
                    return title;
                }
            }
            return text;
        } catch (Exception e) {
            return title;
        }
    }

    private int yToChannelPositionUnclamped(int y) {
        // Counts rows from the top of the content without the time bar offset.
        return (y) / (channelLayoutHeight + channelLayoutMargin);
    }

    private void drawText(Canvas canvas, String text, int left, int right, int centerY, int size) {
        // Nothing is drawn when there is no text or no room.
        if (TextUtils.isEmpty(text) || right <= left) return;
        paint.setColor(textColor);
        paint.setTextSize(size);
        // Shortens the text with an ellipsis to fit the width.
        String shown = TextUtils.ellipsize(text, new android.text.TextPaint(paint), right - left, TextUtils.TruncateAt.END).toString();
        paint.getTextBounds(shown, 0, shown.length(), measuringRect);
        // The baseline sits half the text's height below centerY, which centres the glyphs
        // vertically.
        canvas.drawText(shown, left, centerY + measuringRect.height() / 2f, paint);
    }

    private void drawChannels(Canvas canvas) {
        int count = epgData.getChannelCount();
        int left = getScrollX();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        // Paints over the programs beneath the column, including its margin.
        canvas.drawRect(left, getScrollY(), left + channelLayoutWidth + channelLayoutMargin, getScrollY() + getHeight(), paint);
        for (int pos = 0; pos < count; pos++) {
            int top = channelTop(pos);
            // Rows entirely above the view are skipped, and the loop stops at the first row below
            // it.
            if (top + channelLayoutHeight < getScrollY()) continue;
            if (top > getScrollY() + getHeight()) break;
            paint.setColor(channelBackground);
            canvas.drawRect(left, top, left + channelLayoutWidth, top + channelLayoutHeight, paint);
            EpgChannel channel = epgData.getChannel(pos);
            Bitmap logo = logoFor(channel);
            if (logo != null) {
                // Fits the logo into a square box of the row height minus padding, keeping its
                // proportions and centring it. A 200×100 logo in a 96 px box scales by 0.48 to
                // 96×48.
                int box = channelLayoutHeight - 2 * channelLayoutPadding;
                float scale = Math.min((float) box / logo.getWidth(), (float) box / logo.getHeight());
                float w = logo.getWidth() * scale, h = logo.getHeight() * scale;
                float l = left + (channelLayoutWidth - w) / 2f, t = top + (channelLayoutHeight - h) / 2f;
                canvas.drawBitmap(logo, null, new RectF(l, t, l + w, t + h), paint);
            } else {
                // Without a logo yet, the channel name is shown instead.
                drawText(canvas, channel.name, left + channelLayoutPadding, left + channelLayoutWidth - channelLayoutPadding,
                        top + channelLayoutHeight / 2, textSize);
            }
        }
    }

    /** The channel's logo when loaded; starts loading it otherwise. */
    private Bitmap logoFor(EpgChannel channel) {
        String key = channel.logo;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap cached = logoCache.get(key);
        // A cached bitmap is returned. While only a target exists, the load is under way and null
        // is returned without starting another.
        if (cached != null || logoTargets.containsKey(key)) {
            return cached;
        }
        // The target is registered before loading, so draws during the load do not start it again.
        EpgLogoTarget target = new EpgLogoTarget(this, key);
        logoTargets.put(key, target);
        int box = channelLayoutHeight - 2 * channelLayoutPadding;
        try {
            EpgGlobals.picasso.load(key).resize(channelLayoutWidth - 2 * channelLayoutPadding, box).centerInside().into(target);
        } catch (Exception e) {
            // If the load cannot start, the key is dropped so a later draw tries again.
            logoTargets.remove(key);
        }
        return null;
    }

    private void drawTimeBar(Canvas canvas, long now) {
        int top = getScrollY();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(channelBackground);
        canvas.drawRect(getScrollX() + channelLayoutWidth + channelLayoutMargin, top, getScrollX() + getWidth(), top + timeBarHeight, paint);
        long first = xToTime(getScrollX() + channelLayoutWidth + channelLayoutMargin);
        // Rounded down to a half hour, like timeLowerBoundary, so labels align with the grid.
        first = first / TIME_LABEL_SPACING_MILLIS * TIME_LABEL_SPACING_MILLIS;
        long last = xToTime(getScrollX() + getWidth());
        canvas.save();
        canvas.clipRect(getScrollX() + channelLayoutWidth + channelLayoutMargin, top, getScrollX() + getWidth(), top + timeBarHeight);
        // One extra label past the right edge lets a label that is only partly visible still
        // appear.
        for (long t = first; t <= last + TIME_LABEL_SPACING_MILLIS; t += TIME_LABEL_SPACING_MILLIS) {
            int x = timeToX(t);
            // Subtracting the shift prints clock time. Each label may use the width of one
            // half-hour slot.
            drawText(canvas, EpgGlobals.dateFormatter.print(t - timeShiftMilliSeconds), x + channelLayoutPadding / 2,
                    x + (int) (TIME_LABEL_SPACING_MILLIS / millisPerPixel), top + timeBarHeight / 2, timeTextSize);
        }
        canvas.restore();
    }

    private void drawNowLine(Canvas canvas, long now) {
        int x = timeToX(now);
        // The line is drawn only while it falls inside the visible time area.
        if (x < getScrollX() + channelLayoutWidth + channelLayoutMargin || x > getScrollX() + getWidth()) return;
        paint.setColor(timeBarLineColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, getScrollY(), x + timeBarLineWidth, getScrollY() + getHeight(), paint);
    }

    private void drawResetCorner(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(eventCurrentBackground);
        canvas.drawRect(getScrollX(), getScrollY(), getScrollX() + channelLayoutWidth, getScrollY() + timeBarHeight, paint);
        // Shows the unshifted clock time. A tap here calls onRefresh.
        drawText(canvas, EpgGlobals.dateFormatter.print(System.currentTimeMillis()), getScrollX() + channelLayoutPadding,
                getScrollX() + channelLayoutWidth, getScrollY() + timeBarHeight / 2, timeTextSize);
    }

    @Override
    protected int computeVerticalScrollRange() {
        // The ranges report the content size for the scroll indicators, never less than the view
        // itself.
        return Math.max(getHeight(), channelTop(epgData == null ? 0 : epgData.getChannelCount()));
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return Math.max(getWidth(), maxHorizontalScroll + getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All gestures go through the detector; anything it does not consume falls back to the
        // default handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Drives both the animated scroll to now and flings.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scroller steps and outside calls, is clamped to the computed
        // limits.
        super.scrollTo(Math.max(0, Math.min(maxHorizontalScroll, x)), Math.max(0, Math.min(maxVerticalScroll, y)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams params = getLayoutParams();
        // A wrap-content height is replaced by match-parent before the first layout.
        if (params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private class OnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stops a running fling or animation as soon as a finger touches down.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distances are the previous position minus the new one, so adding them moves the
            // content along with the finger.
            scrollTo(getScrollX() + (int) distanceX, getScrollY() + (int) distanceY);
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocities are negated because content moves opposite to scroll, and the fling stays
            // within the scroll limits.
            scroller.fling(getScrollX(), getScrollY(), -(int) velocityX, -(int) velocityY, 0, maxHorizontalScroll, 0, maxVerticalScroll);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            // Content coordinates for the rows and the timeline; the corner and column checks use
            // screen coordinates because those parts are pinned.
            int scrollX = getScrollX() + x;
            int scrollY = getScrollY() + y;
            if (x < channelLayoutWidth && y < timeBarHeight) {
                if (clickListener != null) {
                    clickListener.onRefresh();
                }
                return true;
            }
            if (epgData == null) {
                return false;
            }
            int channelPosition = yToChannelPosition(scrollY);
            // Taps on the time bar, or outside any channel row, are not handled.
            if (channelPosition < 0 || y < timeBarHeight) {
                return false;
            }
            if (x < channelLayoutWidth) {
                if (clickListener != null) {
                    clickListener.onChannelLoaded(channelPosition, epgData.getChannel(channelPosition));
                }
                return true;
            }
            // The program under the tapped time becomes the selection and is reported. A tap on an
            // empty slot is consumed with no change.
            int programPosition = programPosition(channelPosition, xToTime(scrollX));
            if (programPosition >= 0) {
                selectedProgram = epgData.getProgram(channelPosition, programPosition);
                invalidate();
                if (clickListener != null) {
                    clickListener.onProgramsLoaded(channelPosition, programPosition, selectedProgram);
                }
            }
            return true;
        }
    }
}
