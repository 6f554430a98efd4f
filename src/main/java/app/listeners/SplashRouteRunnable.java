/*
 * Routes the user from the splash screen. It first clears the recording status preference. A user
 * who is not logged in goes to the login screen. Otherwise cached content counters may be reset,
 * and then the dashboard or import screen opens. The reset happens only when automatic data update
 * is enabled, at least one whole day has passed since the stored date, and the network is
 * connected. Every path starts exactly one activity and finishes the splash activity.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.data.AppPreferences;
import app.ui.dialog.AppUtilsKt;
import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.LoginActivity;
import com.zenvizo.xtreamproiptv.activities.ImportActivity;
import com.zenvizo.xtreamproiptv.activities.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class SplashRouteRunnable implements Runnable {

    public final  SplashActivity activity;

    @Override
    public final void run() {
        String savedDate = "";
        SharedPreferences.Editor editor = AppPreferences.editor;
        if (editor != null) {
            // The recording status is set to an empty value on every launch, before any routing
            // decision.
            editor.putString("recording_current_status", "");
        }
        SharedPreferences.Editor editor1 = AppPreferences.editor;
        if (editor1 != null) {
            editor1.apply();
        }
        SharedPreferences preferences = AppPreferences.preferences;
        // Null preferences count as not logged in, so the user is sent to login.
        if (preferences == null || !preferences.getBoolean("userLogin", false)) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        } else {
            SharedPreferences preferences1 = AppPreferences.preferences;
            // autoDataUpdateEnable defaults to true. With null preferences this branch is still
            // entered, but the date stays empty, parsing throws, days becomes 0 and nothing is
            // reset.
            if (preferences1 == null || preferences1.getBoolean("autoDataUpdateEnable", true)) {
                SharedPreferences preferences2 = AppPreferences.preferences;
                if (preferences2 != null) {
                    String string = preferences2.getString("date", "");
                    if (string != null) {
                        savedDate = string;
                    }
                }
                // Days elapsed since the stored date; 0 if it cannot be parsed
                long days;
                try {
                    Date now = Calendar.getInstance().getTime();
                    Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(savedDate);
                    // Integer division by the milliseconds in one day drops partial days. For
                    // example, a gap of 129600000 ms (1.5 days) gives 1, and any gap under
                    // 86400000 ms gives 0. Math.abs means a stored date later than now also
                    // counts.
                    days = Math.abs(now.getTime() - date.getTime()) / 86400000;
                    Log.e("HERE", "HERE: " + days);
                } catch (Exception e) {
                    // A missing or malformed date makes parse throw, and the result is treated as
                    // zero days, so no reset occurs.
                    days = 0L;
                }
                if (days > 0L && AppUtilsKt.isNetworkConnected()) {
                    // Clears the loaded flags, sets the item and category counts to "0" and turns
                    // off the EPG status flag, marking the cached content as not loaded.
                    AppPreferences.setLiveLoaded(false);
                    AppPreferences.setMovieLoaded(false);
                    AppPreferences.setLiveCount("0");
                    AppPreferences.setMovieCount("0");
                    AppPreferences.setSeriesCount("0");
                    AppPreferences.setLiveCategoryCount("0");
                    AppPreferences.setMovieCategoryCount("0");
                    SharedPreferences.Editor editor2 = AppPreferences.editor;
                    if (editor2 != null) {
                        editor2.putBoolean("epg_api_status", false);
                    }
                    SharedPreferences.Editor editor3 = AppPreferences.editor;
                    if (editor3 != null) {
                        editor3.apply();
                    }
                }
            }
            SharedPreferences preferences3 = AppPreferences.preferences;
            // login_type falls back to the xtream code api value when the preference is missing or
            // null.
            String loginType = "xtream code api";
            if (preferences3 != null) {
                String string = preferences3.getString("login_type", "xtream code api");
                if (string != null) {
                    loginType = string;
                }
            }
            // Only the m3u login type goes straight to the dashboard. Every other value, including
            // the default, goes to the import screen. Both intents carry the same action string.
            if (loginType.equals("xtream code m3u")) {
                Intent intent = new Intent(activity, DashboardActivity.class);
                intent.setAction("already data loaded");
                activity.startActivity(intent);
                activity.finish();
            } else {
                Intent intent = new Intent(activity, ImportActivity.class);
                intent.setAction("already data loaded");
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    public SplashRouteRunnable(SplashActivity activity) {
        this.activity = activity;
    }
}
