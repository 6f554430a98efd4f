/*
 * Routes a click to one of four actions, picked by the index given at construction. For every
 * index the target must be a d.b.a.a.a.a, or the cast throws a ClassCastException.
 */
package unnamed;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
    public final int index;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                d.b.a.a.a.d.a overlayShowHide = ((d.b.a.a.a.a) target).o;
                // Passes 0.0f when c is true and 1.0f when it is false.
                overlayShowHide.a(overlayShowHide.c ? 0.0f : 1.0f);
                return;
            case 1:
                d.b.a.a.a.a player2 = (d.b.a.a.a.a) target;
                if (player2.p) {
                    player2.s.pause();
                } else {
                    player2.s.play();
                }
                return;
            case 2:
                d.b.a.a.a.a player3 = (d.b.a.a.a.a) target;
                player3.m_3.onClick(player3.i);
                return;
            case 3:
                d.b.a.a.a.a player4 = (d.b.a.a.a.a) target;
                player4.n.onClick(player4.f);
                return;
            default:
                // Any index outside 0 to 3 ends in a NullPointerException, because throwing null
                // raises one.
                throw null;
        }
    }

    public ClickDispatcher(int index, Object target) {
        this.index = index;
        this.target = target;
    }
}
