package app.helpers;

import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvizo.xtreamproiptv.activities.AppActivity;

import app.ui.category.ParentalPasswordFragment;
import app.ui.dialog.CustomToast;

/**
 * Small shared helpers for lists, toasts and form errors, called from activities, fragments,
 * dialogs and background tasks.
 */
public final class RecyclerAdapterHelper {

    private RecyclerAdapterHelper() {
    }

    /** Gives the list a LinearLayoutManager in the given orientation (reverse = reverseLayout). */
    public static void setLinearLayoutManager(int orientation, boolean reverse, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), orientation, reverse));
    }

    /** Shows the app's own toast (type: 1 success, 2 warning, 3 error, else info) on the app context. */
    public static void showToast(String message, int duration, int type) {
        CustomToast.makeCustomToast(AppActivity.Companion.getAppContext(), message, duration, type).show();
    }

    /** Shakes the field and shows the message of resId on it. exprText is not shown. */
    public static void showFieldError(ParentalPasswordFragment fragment, int resId, String exprText, EditText field) {
        fragment.showShakeError(field, fragment.getString(resId));
    }

    /** Starts a message that the caller goes on appending to. */
    public static StringBuilder startMessage(String start) {
        return new StringBuilder(start);
    }
}
