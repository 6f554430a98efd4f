/*
 * Handles one action index for one profile shown by MultiUserAdapter. Index 1 deletes the profile
 * through the adapter's activity. Any other index starts EditProfileActivity for a result with
 * request code 300, putting the profile in the intent's "model" extra.
 */
package app.adapters

import android.content.Intent

import com.zenvizo.xtreamproiptv.activities.EditProfileActivity
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel

import app.player.callbacks.IntSelectionListener

class UserActionCallback(

    val adapter: MultiUserAdapter, val model: MultiUserDBModel
) :
    IntSelectionListener {
    override fun onIndexSelected(type: Int) {

        if (type == 1) {
            adapter.activity.deleteProfile(model.id)

        } else {

            val activity = adapter.activity
            val intent = Intent(activity, EditProfileActivity::class.java)
            intent.putExtra("model", model)
            activity.startActivityForResult(intent, 300)
        }

    }
}
