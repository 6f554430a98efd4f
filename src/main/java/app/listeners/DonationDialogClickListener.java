/*
 * Shows a custom dialog when tapped that asks the user to search for the support e-mail on Skype.
 * One button copies the address and the other closes the dialog. The title, description, icon and
 * button label are set in code over a shared layout, and a ButtonFocusListener on each button
 * reacts to focus changes.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.dialog.AppUtilsKt;
import app.ui.dialog.ButtonFocusListener;
import app.ui.dialog.CopyEmailClickListener;
import app.ui.dialog.DismissDialogListenerF;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AboutActivity;

import kotlin.jvm.internal.Intrinsics;

/** Shows a dialog asking to look up the contact e-mail on Skype. */
public final class DonationDialogClickListener implements View.OnClickListener {
    public final AboutActivity activity;

    public DonationDialogClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AboutActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(activity, "context");

        try {
            Dialog dialog = new Dialog(activity);
            Window window = dialog.getWindow();
            // The entry animation is set on the window attributes before content is added, and it
            // is skipped when the dialog has no window.
            WindowManager.LayoutParams attr = window == null ? null : window.getAttributes();
            if (attr != null)
                attr.windowAnimations = R.style.DialogAnimationBottomToTop;
            // Feature 1 is Window.FEATURE_NO_TITLE, and it must come before setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.donation_thank_you_dialog);
            if (dialog.getWindow() != null) {
                Button positive = dialog.findViewById(R.id.btn_positive);
                Button negative = dialog.findViewById(R.id.btn_negative);
                ImageView iv_icon = (ImageView) dialog.findViewById(R.id.iv_icon);
                TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
                TextView tv_des = (TextView) dialog.findViewById(R.id.tv_description);
                tv_title.setText("Skype");
                // The description is HTML passed through fromHtmlText, so the bold tags render
                // around the address.
                tv_des.setText(AppUtilsKt.fromHtmlText("Please search <b><strong>support@app.example</b></strong> email on skype and try to find out the app logo for identity."));

                iv_icon.setImageDrawable(activity.getDrawable(R.drawable.ic_click_option));
                positive.setText("Copy Email");
                // The copy listener receives the dialog as well as the activity.
                positive.setOnClickListener(new CopyEmailClickListener(activity, dialog));
                negative.setOnClickListener(new DismissDialogListenerF(dialog));
                positive.setOnFocusChangeListener(new ButtonFocusListener(positive, activity));
                negative.setOnFocusChangeListener(new ButtonFocusListener(negative, activity));

                Window window1 = dialog.getWindow();
                if (window1 != null) {
                    // A fully transparent background, so nothing is drawn behind the layout's own
                    // views.
                    window1.setBackgroundDrawable(new ColorDrawable(0x00000000));
                }
                dialog.show();
            }
        } catch (Exception e) {
            // Any failure while building the dialog, such as a view missing from the layout, is
            // printed and no dialog appears.
            e.printStackTrace();
        }
    }
}
