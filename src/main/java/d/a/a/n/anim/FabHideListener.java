/*
 * When an animation on a CircleImageView ends, either shows and starts or stops and hides the
 * progress ring of the FabButton it reports to, following the view's showProgress flag.
 */
package d.a.a.n.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.zenvizo.xtreamproiptv.utils.fabbutton.CircleImageView;
import com.zenvizo.xtreamproiptv.utils.fabbutton.FabButton;

public class FabHideListener extends AnimatorListenerAdapter {
    public final CircleImageView view;

    public FabHideListener(CircleImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        if (view.fabViewListener != null ) {

            // fabViewListener must be a FabButton here or the cast throws ClassCastException; when
            // hiding, stopProgress runs before the ring is set to GONE.
            if (view.showProgress) {
                ((FabButton)view.fabViewListener).progressRing.setVisibility(View.VISIBLE);
                ((FabButton)view.fabViewListener).progressRing.startProgress();
            } else {
                ((FabButton)view.fabViewListener).progressRing.stopProgress(true);
                ((FabButton)view.fabViewListener).progressRing.setVisibility(View.GONE);
            }

        }

    }

}
