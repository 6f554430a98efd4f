/*
 * Forwards each frame's animated value to the ring as the second argument of updateRing, with -1
 * in the other three positions, and invalidates no view.
 */
package d.a.a.n.anim;

import android.animation.ValueAnimator;

import com.zenvizo.xtreamproiptv.utils.fabbutton.ProgressRingView;

public class RingIndeterminateUpdater
        implements ValueAnimator.AnimatorUpdateListener
{
    public final RingTarget ringTarget;
    
    public RingIndeterminateUpdater( RingTarget ringTarget )
    {
        this.ringTarget = ringTarget;
    }
    
    @Override
    public void onAnimationUpdate( ValueAnimator animation )
    {
        ( (ProgressRingView) ringTarget ).updateRing(-1, (float) ( (Float) animation.getAnimatedValue() ), -1, -1);
    }
    
}
