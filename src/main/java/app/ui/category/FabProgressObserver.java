/*
 * Copies each observed Float progress value onto the fabButton in an AutoPlayDialogFragment's
 * view.
 */
package app.ui.category;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.utils.fabbutton.FabButton;

public final class FabProgressObserver implements Observer {
    public final AutoPlayDialogFragment owner;

    public FabProgressObserver(AutoPlayDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        Fragment fragment = owner;
        // An update is dropped when the fragment has no view or the view has no fabButton, so
        // nothing is kept for later.
        Float progress = (Float) obj;
        View root = fragment.getView();
        FabButton fabButton = (FabButton) (root == null ? null : root.findViewById(R.id.fabButton));
        if (fabButton == null) {
            return;
        }
        fabButton.setProgress(progress);
    }
}
