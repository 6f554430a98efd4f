/*
 * Click handler for a sort dialog: it turns the checked radio button into an order code string,
 * saves it for the given type through AppUtilsKt.saveSortOrder, notifies the callback and
 * dismisses the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.velbevel.plumeottpro.R;

import app.callbacks.ActionCallBack;
import kotlin.jvm.internal.Intrinsics;

public final class SortOptionClickListener implements View.OnClickListener {

    public final RadioGroup radioGroup;

    public final String type;

    public final ActionCallBack actionCallBack;

    public final Dialog dialog;

    public SortOptionClickListener(RadioGroup radioGroup, String type, ActionCallBack actionCallBack, Dialog dialog) {
        this.radioGroup = radioGroup;
        this.type = type;
        this.actionCallBack = actionCallBack;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The order stays "0" when no button is checked (getCheckedRadioButtonId then returns -1)
        // or when the checked id is not one of those listed below.
        String order = "0";
        RadioGroup radioGroup = this.radioGroup;
        String type = this.type;
        ActionCallBack actionCallBack = this.actionCallBack;
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(type, "$type");
        Intrinsics.checkNotNullParameter(actionCallBack, "$callBack");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        // Mapping: rb_top_added gives 1, rb_atoz 2, rb_ztoa 3, rb_channel_asc 4 and
        // rb_channel_desc 5; for example, checking rb_ztoa saves "3".
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_atoz:
                order = "2";
                break;
            case R.id.rb_channel_asc:
                order = "4";
                break;
            case R.id.rb_channel_desc:
                order = "5";
                break;
            case R.id.rb_top_added:
                order = "1";
                break;
            case R.id.rb_ztoa:
                order = "3";
                break;
        }
        // The order is saved before onAction runs, so the callback already sees the new value when
        // it reacts.
        AppUtilsKt.saveSortOrder(type, order);
        actionCallBack.onAction();
        // The dialog is dismissed last, after the save and the callback have both run.
        dialog.dismiss();
    }
}
