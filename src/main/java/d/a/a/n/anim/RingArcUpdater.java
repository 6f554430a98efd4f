/*
 * Feeds each frame of a ValueAnimator into a ProgressRingView, deriving an angle from the animated
 * value and redrawing the host view.
 */
package d.a.a.n.anim;

import android.animation.ValueAnimator;
import android.view.View;

import com.zenvizo.xtreamproiptv.utils.fabbutton.ProgressRingView;

public class RingArcUpdater
        implements ValueAnimator.AnimatorUpdateListener
{
    public final float startAngle;
    public final RingTarget ringTarget;
    public final View view;
    
    public RingArcUpdater( float startAngle, RingTarget ringTarget, View view )
    {
        this.startAngle = startAngle;
        this.ringTarget = ringTarget;
        this.view = view;
    }
    
    @Override
    public void onAnimationUpdate( ValueAnimator animation )
    {
        // The angle falls as the value rises: with startAngle 30, a value of 0 gives 315 and 285
        // gives 30; the raw value also goes in as the third argument.
        float angle = 285.0F - (float) ( (Float) animation.getAnimatedValue() ) + startAngle;
        
        ( (ProgressRingView) ringTarget ).updateRing(angle, -1, (float) ( (Float) animation.getAnimatedValue() ), -1);
        
        // force a redraw
        view.invalidate();
    }
    
}
