/*
 * Opens the backup screen with the restore action from the multi-user screen and waits for its
 * result.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.BackUpActivity;
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity;

public final  class RestoreBackupClickListener implements View.OnClickListener {
    public final MultiUserActivity activity;

    @Override
    public final void onClick(View view) {
        MultiUserActivity multiUserActivity = this.activity;
        Intent intent = new Intent(multiUserActivity, BackUpActivity.class);
        intent.setAction("restore");
        // Request code 300 returns the outcome to MultiUserActivity's onActivityResult.
        multiUserActivity.startActivityForResult(intent, 300);
    }

    public RestoreBackupClickListener(MultiUserActivity activity) {
        this.activity = activity;
    }
}
