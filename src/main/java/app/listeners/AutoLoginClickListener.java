/*
 * Logs the currently selected account in again when its control is tapped on the account info
 * screen. It reads the stored "userId" preference, loads that row from the multi_users table of
 * MultiUserDatabase inside a read transaction, and builds a MultiUserDBModel from it. If the
 * username, password and url are all non-empty, it shows the progress bar and sends a getUserAuth
 * request through a service that RetrofitClient creates for that url. The reply goes to a
 * RedirectLoginCallback, which is handed an AccountRefreshListener wrapping the activity.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import app.data.AppPreferences;
import app.data.MultiUserDatabase;
import app.ui.dialog.PlayerApiService;
import app.ui.dialog.RedirectLoginCallback;
import app.ui.dialog.RetrofitClient;
import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AccountInfoActivity;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.models.UserAuthModelClass;
import kotlin.jvm.internal.Intrinsics;

public final class AutoLoginClickListener implements View.OnClickListener {
    public final AccountInfoActivity activity;

    public AutoLoginClickListener(AccountInfoActivity accountInfoActivity) {
        this.activity = accountInfoActivity;
    }

    @Override
    public final void onClick(View view) {
        MultiUserDBModel multiUserDBModel;
        AccountInfoActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        Context context = this$0;
        MultiUserDatabase multiUserDatabase = new MultiUserDatabase(context);
        SharedPreferences sharedPreferences = AppPreferences.preferences;
        // Falls back to "-1" both when preferences are not loaded and when the key is missing;
        // that value is then used as the query argument like any other id.
        String userId = sharedPreferences == null ? null : sharedPreferences.getString("userId", "-1");
        if (userId == null) {
            userId = "-1";
        }

        // Look up the current user in the multi-user database
        SQLiteDatabase sQLiteDatabase = multiUserDatabase.getReadableDatabase();
        // The transaction wraps a single read. The finally block ends it and closes the database
        // whether or not the query succeeds.
        if (sQLiteDatabase != null) {
            sQLiteDatabase.beginTransaction();
        }

        // The id is bound as a query parameter rather than joined into the SQL text.
        String sb = "SELECT *FROM multi_users WHERE userid=?";
        Log.i("query", Intrinsics.stringPlus("MultiUser ", sb));
        MultiUserDBModel multiUserDBModel2 = null;
        Cursor cursor = null;
        try {
            if (sQLiteDatabase != null) {
                cursor = sQLiteDatabase.rawQuery(sb, new String[]{userId});
            }
            // Only the first matching row is read. With no row the model stays null and the method
            // returns below.
            if (cursor != null && cursor.moveToFirst()) {
                MultiUserDBModel multiUserDBModel3 = new MultiUserDBModel();
                multiUserDBModel2 = multiUserDBModel3;
                multiUserDBModel3.userId = cursor.getString(cursor.getColumnIndex("userid"));

                String string = cursor.getString(cursor.getColumnIndex("password"));
                // These checks throw if the password, username or url column holds NULL; the catch
                // below then logs the exception instead of letting it reach the click handler.
                Intrinsics.checkNotNullExpressionValue(string, "cursor.getString(cursor.getColumnIndex(KEY_PASSWORD))");
                multiUserDBModel3.setPassword(string);

                String string2 = cursor.getString(cursor.getColumnIndex("username"));
                Intrinsics.checkNotNullExpressionValue(string2, "cursor.getString(cursor.getColumnIndex(KEY_USERNAME))");
                multiUserDBModel3.setUsername(string2);

                String string3 = cursor.getString(cursor.getColumnIndex("name"));
                // A NULL name is stored as an empty string instead of throwing, unlike the other
                // checked text columns.
                if (string3 == null) {
                    string3 = "";
                }
                multiUserDBModel3.setName(string3);

                String string4 = cursor.getString(cursor.getColumnIndex("url"));
                Intrinsics.checkNotNullExpressionValue(string4, "cursor.getString(cursor.getColumnIndex(KEY_URL))");
                multiUserDBModel3.setUrl(string4);

                // userId and type are copied as read and may be null.
                multiUserDBModel3.type = cursor.getString(cursor.getColumnIndex("type"));
            }
            // Marked successful only when every read above finished without throwing; otherwise
            // endTransaction rolls back, which for a read changes nothing.
            if (sQLiteDatabase != null) {
                sQLiteDatabase.setTransactionSuccessful();
            }

        } catch (Exception e2) {
            e2.printStackTrace();
            Log.e("MultiUserDatabase", Intrinsics.stringPlus("getuser()->", e2));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sQLiteDatabase != null) {
                sQLiteDatabase.endTransaction();
            }
            if (sQLiteDatabase != null) {
                sQLiteDatabase.close();
            }
        }
        multiUserDBModel = multiUserDBModel2;

        // No matching user: nothing is shown and no request is sent.
        if (multiUserDBModel == null) return;

        MultiUserDBModel multiUserDBModel4 = multiUserDBModel;
        // All three credentials must be non-empty. Any empty one ends the click before the
        // progress bar is shown.
        if (!(multiUserDBModel4.username.length() > 0)) return;
        if (!(multiUserDBModel4.password.length() > 0)) return;
        if (!(multiUserDBModel4.getUrl().length() > 0)) return;

        ProgressBar progressBar = (ProgressBar) this$0.findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        String str = multiUserDBModel4.username;
        String str2 = multiUserDBModel4.password;
        String str3 = multiUserDBModel4.getUrl();
        // This listener receives the login outcome for the activity; it is also called directly
        // below if building or queuing the request throws.
        AccountRefreshListener loginCallBack = new AccountRefreshListener(this$0);

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(loginCallBack, "loginCallBack");

        try {
            RetrofitClient retrofitClient = RetrofitClient.INSTANCE;
            // createApiService is called on every click with the url just read from the database.
            PlayerApiService createApiService = RetrofitClient.createApiService(str3);

            // A null service or a null call ends the method without queuing a request.
            if (createApiService != null) {
                retrofit2.Call<UserAuthModelClass> callObject = createApiService.getUserAuth(str, str2);

                if (callObject != null) {
                    RedirectLoginCallback callback = new RedirectLoginCallback(str3, loginCallBack, context, str, str2);
                    // enqueue runs the request asynchronously; RedirectLoginCallback gets the url,
                    // context and both credentials to handle the reply.
                    callObject.enqueue(callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown while building or queuing the request reach here; errors
            // after enqueue go to the Retrofit callback instead.
            loginCallBack.onFailure("Something went wrong, Please try again");
        }
    }
}
