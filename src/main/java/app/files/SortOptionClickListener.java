/*
 * Click handler that reads which radio button is checked in the group, turns it into a sort code,
 * reports that code through onPositionChanged and then dismisses the dialog.
 */
package app.files;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import app.player.callbacks.IntPositionListener;
import com.velbevel.plumeottpro.R;

public final class SortOptionClickListener implements View.OnClickListener {
    public final RadioGroup radioGroup;
    public final IntPositionListener callback;
    public final Dialog dialog;

    public SortOptionClickListener(RadioGroup radioGroup, IntPositionListener intPositionListener, Dialog dialog) {
        this.radioGroup = radioGroup;
        this.callback = intPositionListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // 1 = A to Z, 2 = Z to A, 0 = default order
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        // Any id other than the two sort buttons falls through to 0, including the -1 RadioGroup
        // returns when nothing is checked, so an empty selection means default order.
        if (checkedRadioButtonId != R.id.rb_atoz) {
            if (checkedRadioButtonId != R.id.rb_ztoa) {
                callback.onPositionChanged(0);
            } else {
                callback.onPositionChanged(2);
            }
        } else {
            callback.onPositionChanged(1);
        }
        // Dismissal follows the callback, so it runs only if onPositionChanged returns normally.
        dialog.dismiss();
    }
}
