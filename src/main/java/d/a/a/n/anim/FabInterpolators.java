/*
 * Holds one FastOutSlowInInterpolator, created once when the class loads and shared by every
 * reader of interpolator.
 */
package d.a.a.n.anim;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class FabInterpolators {

    public static final Interpolator interpolator;

    static {
        new LinearInterpolator();
        interpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
        new DecelerateInterpolator();
    }
}
