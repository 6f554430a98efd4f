/*
 * When the submit control is clicked, runs the stream screen's filter2 with the text from the
 * search box.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import app.data.AppPreferences;
import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;

public final class SearchSubmitClickListener implements View.OnClickListener {

    public final  StreamWithCatActivity activity;

    @Override
    public final void onClick(View view) {
        EditText text = (EditText) activity.findViewById(R.id.et_searchText);
        // If the search field is missing, String.valueOf produces the text "null", and that text
        // is used as the query.
        String query = String.valueOf(text == null ? null : text.getText());
        // For live streams, the second argument is true only when the liveTypeGridList preference
        // is false or preferences are null. Other stream types pass false. The third argument is
        // true on every path.
        if ("live".equals(activity.streamType)) {
            SharedPreferences preferences = AppPreferences.preferences;
            if (preferences != null && preferences.getBoolean("liveTypeGridList", false)) {
                activity.filter2(query, false, true);
            } else {
                activity.filter2(query, true, true);
            }
        } else {
            activity.filter2(query, false, true);
        }
    }

    public SearchSubmitClickListener(StreamWithCatActivity activity) {
        this.activity = activity;
    }
}
