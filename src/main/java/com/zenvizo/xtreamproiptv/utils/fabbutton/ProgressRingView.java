/*
 * Draws a single arc inside a square inset by half its stroke width. In determinate mode,
 * setProgress animates actualProgress from its current value toward the new target, and onDraw
 * turns it into a sweep. In indeterminate mode, startProgress runs a self-restarting set of start,
 * sweep and arc animators plus an endless rotation, whose updaters receive this view.
 * setIndeterminate only picks the mode, so startProgress is needed for the spinner to run, and
 * stopProgress cancels every animator.
 */
package com.zenvizo.xtreamproiptv.utils.fabbutton;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import d.a.a.n.anim.FabInterpolators;
import d.a.a.n.anim.RingArcUpdater;
import d.a.a.n.anim.RingIndeterminateUpdater;
import d.a.a.n.anim.RingProgressUpdater;
import d.a.a.n.anim.RingStartUpdater;
import d.a.a.n.anim.RingSweepUpdater;
import d.a.a.n.anim.RingTarget;

/**
 * The progress arc around a {@link FabButton}. Determinate: the arc grows to
 * progress / maxProgress of the circle. Indeterminate: a spinning arc. The animators' updaters
 * call {@link #updateRing} with -1 for each value they leave unchanged.
 */
public class ProgressRingView extends View implements RingTarget {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float maxProgress = 100f;
    /**
     * progress is the target last requested; actualProgress is the animated value that onDraw
     * uses.
     */
    private float progress;
    private float actualProgress;
    private float indeterminateSweep;
    private float startAngle = -90f;
    private float indeterminateRotateOffset;
    private boolean indeterminate;
    /**
     * The stroke is this fraction of the smaller side, halved: 0.14 of 100px gives 7px.
     */
    private float ringWidthRatio = 0.14f;
    private ValueAnimator progressAnimator;
    private AnimatorSet indeterminateAnimator;
    private ValueAnimator rotateAnimator;

    public ProgressRingView(Context context) {
        this(context, null);
    }

    public ProgressRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.BUTT);
        ringPaint.setColor(Color.WHITE);
    }

    /** Sets (sweep, progress, start, rotate); -1 leaves that value unchanged. */
    public void updateRing(float sweep, float progress, float start, float rotate) {
        // Because -1 marks an unchanged value, a real value of exactly -1 can never be stored
        // through this method.
        if (sweep != -1) indeterminateSweep = sweep;
        if (progress != -1) actualProgress = progress;
        if (start != -1) startAngle = start;
        if (rotate != -1) indeterminateRotateOffset = rotate;
        invalidate();
    }

    public void setMaxProgress(float max) {
        maxProgress = max;
    }

    public void setIndeterminate(boolean value) {
        indeterminate = value;
    }

    public void setRingColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    /** Animates the arc to the new progress. */
    public void setProgress(float value) {
        // Stored even in indeterminate mode, so a later startProgress in determinate mode animates
        // to it.
        progress = value;
        if (indeterminate) return;
        // Cancelling leaves actualProgress at its mid-way value, so the new animation starts from
        // where the arc currently is.
        if (progressAnimator != null && progressAnimator.isRunning()) progressAnimator.cancel();
        progressAnimator = ValueAnimator.ofFloat(actualProgress, value);
        progressAnimator.setDuration(300L);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new RingProgressUpdater(this));
        progressAnimator.start();
    }

    public float getProgress() {
        return progress;
    }

    /** Starts the ring: the spinning animation when indeterminate, else the arc to the progress. */
    public void startProgress() {
        // Cancels without resetting, so a restart keeps the current progress.
        stopProgress(false);
        if (!indeterminate) {
            setProgress(progress);
            return;
        }
        startAngle = -90f;
        indeterminateSweep = 15f;
        ValueAnimator rotate = ValueAnimator.ofFloat(0f, 360f);
        rotate.setDuration(2000L);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.addUpdateListener(new RingIndeterminateUpdater(this));
        ValueAnimator sweep = ValueAnimator.ofFloat(15f, 285f);
        sweep.setDuration(600L);
        sweep.setInterpolator(FabInterpolators.interpolator);
        sweep.addUpdateListener(new RingSweepUpdater(this, this));
        // Start runs for 1200ms while sweep and then arc run 600ms each, so both chains of the set
        // finish together.
        ValueAnimator start = ValueAnimator.ofFloat(-90f, 270f);
        start.setDuration(1200L);
        start.addUpdateListener(new RingStartUpdater(this, this));
        ValueAnimator arc = ValueAnimator.ofFloat(0f, 270f);
        arc.setDuration(600L);
        arc.setInterpolator(FabInterpolators.interpolator);
        arc.addUpdateListener(new RingArcUpdater(startAngle, this, this));
        indeterminateAnimator = new AnimatorSet();
        indeterminateAnimator.playTogether(start, sweep);
        indeterminateAnimator.play(arc).after(sweep);
        indeterminateAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;
            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Cancelling an Animator also calls onAnimationEnd, so this flag stops a cancelled
                // set from restarting itself. Each startProgress builds a new set with a fresh
                // flag.
                if (!cancelled) animation.start();
            }
        });
        indeterminateAnimator.start();
        // Runs 0 to 360 every 2 seconds, repeating on its own outside the looping set.
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator = rotate;
        rotate.start();
    }

    /** Stops any running ring animation; with [reset] the arc goes back to empty. */
    public void stopProgress(boolean reset) {
        if (progressAnimator != null) progressAnimator.cancel();
        if (indeterminateAnimator != null) indeterminateAnimator.cancel();
        if (rotateAnimator != null) rotateAnimator.cancel();
        if (reset) {
            // Only progress and sweep go back to zero; startAngle and the rotate offset keep their
            // last values.
            actualProgress = 0f;
            progress = 0f;
            indeterminateSweep = 0f;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w, h);
        // Example: 200x100 gives size 100, stroke 7, pad 3.5 and bounds from 53.5,3.5 to
        // 146.5,96.5. The stroke is centered on those bounds, so its outer edge touches the
        // centered square.
        float stroke = size * ringWidthRatio / 2f;
        ringPaint.setStrokeWidth(stroke);
        float pad = stroke / 2f;
        float left = (w - size) / 2f + pad;
        float top = (h - size) / 2f + pad;
        bounds.set(left, top, left + size - 2 * pad, top + size - 2 * pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indeterminate) {
            canvas.drawArc(bounds, startAngle + indeterminateRotateOffset, indeterminateSweep, false, ringPaint);
        } else {
            // With max 100, actualProgress 25 gives a 90 degree sweep and 150 is clamped to 360. A
            // max of zero or less draws an empty arc instead of dividing by zero.
            float sweep = maxProgress > 0 ? Math.min(actualProgress, maxProgress) / maxProgress * 360f : 0f;
            canvas.drawArc(bounds, startAngle, sweep, false, ringPaint);
        }
    }
}
