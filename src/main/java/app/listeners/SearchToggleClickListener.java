/*
 * Handles a click on the search icon that opens or closes the stream screen's search bar. It flips
 * the activity's isSearchOpen flag and swaps the icon between search and cancel. Closing hides the
 * keyboard and the bar, calls refreshFilter and returns focus to the icon. Opening clears the
 * query, shows the bar and moves focus into the text field.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.dialog.AppUtilsKt;
import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;

public final class SearchToggleClickListener implements View.OnClickListener {

    public final  StreamWithCatActivity activity;

    @Override
    public final void onClick(View view) {
        // The flag is read once, before either branch, and each branch stores its negation, so
        // every click inverts the state that was in effect before it.
        boolean searchOpen = activity.isSearchOpen;
        if (searchOpen) {
            // Close the search bar and restore the list
            activity.isSearchOpen = !searchOpen;
            // The keyboard is hidden before the bar disappears, so it is not left open over the
            // list.
            AppUtilsKt.hideKeyboard(activity, view);
            RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.rl_search_appbar);
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            activity.refreshFilter();
            ImageView view1 = (ImageView) activity.findViewById(R.id.ivSearch);
            if (view1 != null) {
                // requestFocus alone can fail in touch mode. requestFocusFromTouch also takes the
                // window out of touch mode, so focus reliably lands on the icon.
                view1.requestFocus();
            }
            ImageView view2 = (ImageView) activity.findViewById(R.id.ivSearch);
            if (view2 != null) {
                view2.requestFocusFromTouch();
            }
            ImageView view3 = (ImageView) activity.findViewById(R.id.ivSearch);
            if (view3 != null) {
                view3.setImageDrawable(activity.getDrawable(R.drawable.ic_search));
            }
        } else {
            // Open the search bar with an empty query
            activity.isSearchOpen = !searchOpen;
            // refreshFilter runs here only when the box still holds text from an earlier search,
            // and this happens before the box is cleared. An empty box skips the call.
            if (((EditText) activity.findViewById(R.id.et_searchText)).getText().toString().length() > 0) {
                activity.refreshFilter();
            }
            EditText text = (EditText) activity.findViewById(R.id.et_searchText);
            if (text != null) {
                text.setText("");
            }
            ImageView view1 = (ImageView) activity.findViewById(R.id.ivSearch);
            if (view1 != null) {
                view1.setImageDrawable(activity.getDrawable(R.drawable.ic_cancel));
            }
            RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.rl_search_appbar);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
            EditText text1 = (EditText) activity.findViewById(R.id.et_searchText);
            if (text1 != null) {
                // The field is made focusable before focus is requested, because requestFocus does
                // nothing on a view that is not focusable.
                text1.setFocusable(true);
            }
            EditText text2 = (EditText) activity.findViewById(R.id.et_searchText);
            if (text2 != null) {
                text2.requestFocus();
            }
            ImageView view2 = (ImageView) activity.findViewById(R.id.ivSearch);
            if (view2 != null) {
                // Pressing down from the search icon now moves focus into the text field, which
                // keeps key and remote navigation working.
                view2.setNextFocusDownId(R.id.et_searchText);
            }
            EditText text3 = (EditText) activity.findViewById(R.id.et_searchText);
            if (text3 != null) {
                text3.requestFocusFromTouch();
            }
        }
    }

    public SearchToggleClickListener(StreamWithCatActivity activity) {
        this.activity = activity;
    }
}
