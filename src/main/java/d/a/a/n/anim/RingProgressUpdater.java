/*
 * Passes each animated value to the ring as updateRing's second argument, leaving -1 in the rest;
 * ringTarget must be a ProgressRingView or the cast throws.
 */
package d.a.a.n.anim;

import android.animation.ValueAnimator;

import com.zenvizo.xtreamproiptv.utils.fabbutton.ProgressRingView;

public class RingProgressUpdater
        implements ValueAnimator.AnimatorUpdateListener
{
    public final RingTarget ringTarget;
    
    public RingProgressUpdater( RingTarget ringTarget )
    {
        this.ringTarget = ringTarget;
    }
    
    @Override
    public void onAnimationUpdate( ValueAnimator animation )
    {
        ( (ProgressRingView) ringTarget ).updateRing(-1, (float) ( (Float) animation.getAnimatedValue() ), -1, -1);
    }
    
}
