/*
 * Drives the first argument of updateRing from the animator's value, passing -1 for the others,
 * and invalidates the host view each frame so the ring is redrawn.
 */
package d.a.a.n.anim;

import android.animation.ValueAnimator;
import android.view.View;

import com.zenvizo.xtreamproiptv.utils.fabbutton.ProgressRingView;

public class RingSweepUpdater
        implements ValueAnimator.AnimatorUpdateListener
{
    public final RingTarget ringTarget;
    public final View view;
    
    public RingSweepUpdater( RingTarget ringTarget, View view )
    {
        this.ringTarget = ringTarget;
        this.view = view;
    }
    
    @Override
    public void onAnimationUpdate( ValueAnimator animation )
    {
        ( (ProgressRingView) ringTarget ).updateRing((float) ( (Float) animation.getAnimatedValue() ), -1, -1, -1);
        
        // force a redraw
        view.invalidate();
    }
    
}
