/*
 * Stacks a CircleImageView face and a ProgressRingView arc, both filling the frame and centered,
 * with the arc added second so it draws over the face. Setters pass icon, color and progress
 * settings through to the two children. The button registers itself as the face's listener so ring
 * visibility changes reach the arc. Its nested Behavior is the default inside a CoordinatorLayout:
 * it shifts the button above a snackbar and scales it in or out.
 */
package com.zenvizo.xtreamproiptv.utils.fabbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

import d.a.a.n.anim.FabBehaviorCallback;
import d.a.a.n.anim.FabInterpolators;

/**
 * A round action button with a progress ring around it: {@link #circle} is the face with the
 * icon, {@link #progressRing} the arc that {@link #setProgress} fills.
 */
@CoordinatorLayout.DefaultBehavior(FabButton.Behavior.class)
public class FabButton extends FrameLayout implements CircleImageView.OnFabViewListener {

    public CircleImageView circle;
    public ProgressRingView progressRing;
    private boolean hideProgressOnComplete;
    /**
     * Kept here as well as in the arc so setProgress can detect completion; setMaxProgress updates
     * both copies.
     */
    private float maxProgress = 100f;

    public FabButton(Context context) {
        this(context, null);
    }

    public FabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle = new CircleImageView(context);
        circle.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        circle.fabViewListener = this;
        progressRing = new ProgressRingView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(circle, lp);
        addView(progressRing, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setClickable(true);
        setFocusable(true);
    }

    public void setIcon(Drawable icon) {
        circle.setImageDrawable(icon);
    }

    public void setColor(int color) {
        circle.setColor(color);
    }

    public void setProgressColor(int color) {
        progressRing.setRingColor(color);
    }

    public void setIndeterminate(boolean indeterminate) {
        progressRing.setIndeterminate(indeterminate);
    }

    public void setMaxProgress(float max) {
        maxProgress = max;
        progressRing.setMaxProgress(max);
    }

    public void setHideProgressOnComplete(boolean hide) {
        hideProgressOnComplete = hide;
    }

    /** Fills the ring to this progress (of the max, 100 by default). */
    public void setProgress(float progress) {
        progressRing.setProgress(progress);
        // With hiding enabled and max 100, setProgress(100) or any larger value hides the ring;
        // below max only the arc moves.
        if (hideProgressOnComplete && progress >= maxProgress) circle.showRing(false);
    }

    public void showProgress(boolean show) {
        circle.showRing(show);
    }

    @Override
    public void onProgressVisibilityChanged(boolean visible) {
        // Makes the arc visible as soon as the face starts to show its ring.
        if (visible) progressRing.setVisibility(View.VISIBLE);
    }

    /** Moves the button up for a snackbar and hides/shows it with a scale animation. */
    public static class Behavior extends CoordinatorLayout.Behavior<FabButton> {
        public boolean animationCancelled;

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull FabButton child, @NonNull View dependency) {
            return dependency instanceof Snackbar.SnackbarLayout;
        }

        @Override
        public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull FabButton child, @NonNull View dependency) {
            // Example: a 48px snackbar fully shown at translationY 0 gives -48, lifting the button
            // by its height. As it slides out to translationY 48 the offset returns to 0, and min
            // keeps the button from ever moving below its place.
            float offset = Math.min(0f, dependency.getTranslationY() - dependency.getHeight());
            child.setTranslationY(offset);
            // Returning true tells the CoordinatorLayout that the child's position changed.
            return true;
        }

        /** Scales the button out; FabBehaviorCallback hides it at the end unless cancelled. */
        public void hide(FabButton button) {
            ViewCompat.animate(button).scaleX(0f).scaleY(0f).alpha(0f)
                    .setInterpolator(FabInterpolators.interpolator)
                    .withLayer()
                    .setListener(new FabBehaviorCallback(this))
                    .start();
        }

        public void show(FabButton button) {
            // Made visible first, since a scale-in on a hidden view could not be seen.
            button.setVisibility(View.VISIBLE);
            ViewCompat.animate(button).scaleX(1f).scaleY(1f).alpha(1f)
                    .setInterpolator(FabInterpolators.interpolator)
                    .withLayer()
                    .setListener(null)
                    .start();
        }
    }
}
