/*
 * Hides a view when its animation finishes normally, using the animationCancelled flag on the
 * shared FabButton.Behavior to tell a finished run from a cancelled one.
 */
package d.a.a.n.anim;

import android.view.View;

import com.zenvizo.xtreamproiptv.utils.fabbutton.FabButton;

import androidx.core.view.ViewPropertyAnimatorListener;

public class FabBehaviorCallback implements ViewPropertyAnimatorListener
{
    public final FabButton.Behavior behavior;
    
    public FabBehaviorCallback( FabButton.Behavior behavior )
    {
        this.behavior = behavior;
    }
    
    @Override
    public void onAnimationStart( View view )
    {
        behavior.animationCancelled = false;
    }
    
    @Override
    public void onAnimationEnd( View view )
    {
        // A cancel reports onAnimationCancel before onAnimationEnd, so a cancelled animation
        // leaves the view visible; the flag is then cleared for the next run.
        if( !behavior.animationCancelled )
        {
            view.setVisibility( View.GONE );
        }
        
        behavior.animationCancelled = false;
    }
    
    @Override
    public void onAnimationCancel(View view)
    {
        behavior.animationCancelled = true;
    }
    
}
