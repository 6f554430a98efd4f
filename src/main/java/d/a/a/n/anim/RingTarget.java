package d.a.a.n.anim;

/**
 * Has no methods. The updaters cast it to ProgressRingView, so any other implementation throws.
 */
public interface RingTarget
{
    // marker interface
}
