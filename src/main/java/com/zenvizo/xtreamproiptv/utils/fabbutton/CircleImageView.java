/*
 * Draws a filled, optionally shadowed circle behind the image, plus an outer ring whose width
 * animates between zero and 6dp. showRing sets the direction of the single animator and starts it.
 * Each frame stores the new ring width and redraws, and a second end listener clears the animating
 * flag. Color and shadow changes take effect on the next draw.
 */
package com.zenvizo.xtreamproiptv.utils.fabbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import d.a.a.n.anim.FabHideListener;
import d.a.a.n.anim.FabInterpolators;

/**
 * The round face of a {@link FabButton}: a filled circle (with an optional shadow) behind the
 * icon, and an outer ring that grows from {@link #fromValue} to {@link #toValue} while
 * {@link #animator} runs. When that animation ends, {@link FabHideListener} starts or stops the
 * button's progress ring, according to {@link #showProgress}.
 */
public class CircleImageView extends AppCompatImageView {

    /** The button this face belongs to (a {@link FabButton}). */
    public interface OnFabViewListener {
        void onProgressVisibilityChanged(boolean visible);
    }

    /**
     * Set by FabButton when it creates this face; showRing checks it for null, so a face on its
     * own still works.
     */
    public OnFabViewListener fabViewListener;
    public boolean showProgress;
    /**
     * True from each showRing call until the animator ends; a cancel also reaches onAnimationEnd
     * and clears it.
     */
    public boolean animating;
    public float fromValue;
    /**
     * Ring width range in pixels, for example 12px for 6dp at density 2. onDraw always reserves
     * toValue, so the face keeps its size while the ring grows.
     */
    public float toValue;
    public final ValueAnimator animator;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float currentRingWidth;
    private boolean showShadow = true;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.parseColor("#1E88E5"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#801E88E5"));
        float density = getResources().getDisplayMetrics().density;
        fromValue = 0f;
        toValue = 6f * density;
        setShowShadow(true);
        animator = ValueAnimator.ofFloat(fromValue, toValue);
        animator.setDuration(300L);
        animator.setInterpolator(FabInterpolators.interpolator);
        animator.addUpdateListener(animation -> {
            currentRingWidth = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new FabHideListener(this));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                animating = false;
            }
        });
    }

    public void setShowShadow(boolean show) {
        showShadow = show;
        if (show) {
            // The 4dp blur matches the padding onDraw subtracts from the radius when showShadow is
            // set. The software layer lets a Paint shadow layer show on a drawn shape under
            // hardware acceleration on older Android versions.
            circlePaint.setShadowLayer(4f * getResources().getDisplayMetrics().density, 0f, 2f, Color.argb(96, 0, 0, 0));
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        } else {
            circlePaint.clearShadowLayer();
            setLayerType(LAYER_TYPE_NONE, null);
        }
        invalidate();
    }

    public void setColor(int color) {
        circlePaint.setColor(color);
        // The ring keeps the face color's RGB at half opacity (alpha 128).
        ringPaint.setColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
        invalidate();
    }

    /** Shows or hides the progress ring, after the face's ring animation. */
    public void showRing(boolean show) {
        showProgress = show;
        animating = true;
        // Showing runs the width from 0 up to toValue and hiding runs it back down on the same
        // animator; the listener below is told at once, not when the animation ends.
        if (show) animator.setFloatValues(fromValue, toValue);
        else animator.setFloatValues(toValue, fromValue);
        animator.start();
        if (fabViewListener != null) fabViewListener.onProgressVisibilityChanged(show);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float shadowPad = showShadow ? 4f * getResources().getDisplayMetrics().density : 0f;
        // Example: a 100x80px view at density 2 gives radius 40 - 12 - 8 = 20. A ring of width w
        // is stroked at 20 + w/2, so it covers 20 to 20 + w inside the reserved 12px.
        float radius = Math.min(cx, cy) - toValue - shadowPad;
        if (currentRingWidth > 0) {
            ringPaint.setStrokeWidth(currentRingWidth);
            canvas.drawCircle(cx, cy, radius + currentRingWidth / 2f, ringPaint);
        }
        canvas.drawCircle(cx, cy, Math.max(radius, 0f), circlePaint);
        // Drawn last so the icon sits on top of the circle.
        super.onDraw(canvas);
    }
}
