/*
 * Adapts a Kotlin no-argument function to a view click listener, so each click runs the stored
 * function and discards its result.
 */
package app.ui.dialog;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final Function0 action;

    public ActionClickListener(Function0 action) {
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Function0 action = this.action;
        // A null action makes the click do nothing.
        if (action != null) {
            action.invoke();
        }
    }
}
