/*
 * Reads the account status from a Retrofit user response and records it as flags in
 * AppPreferences. A status of "0" marks the account active and checked. A status of "1" only marks
 * it inactive. A status of "2" marks it inactive, removed and checked. A failed call sets
 * statusChecked to false.
 */
package app.callback

import app.data.AppPreferences

import com.zenvizo.xtreamproiptv.firebase.models.User

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserStatusCallback : Callback<User> {
    override fun onResponse(call: Call<User>, response: Response<User>) {
        // Unsuccessful responses and empty bodies write nothing, so the flags from earlier keep
        // their values.
        if (response.isSuccessful) {
            val userStatus = response.body()
            if (userStatus != null) {
                // If any link in this chain is null, toString gives "null", which matches no
                // branch, so nothing is written.
                val status = userStatus.fields?.stringValue?.value.toString()
                when (status) {
                    "0" -> {
                        AppPreferences.editor?.putBoolean("isActive", true)?.apply()
                        AppPreferences.editor?.putBoolean("statusChecked", true)?.apply()
                    }

                    "1" -> AppPreferences.editor?.putBoolean("isActive", false)?.apply()

                    "2" -> {
                        AppPreferences.editor?.putBoolean("isActive", false)?.apply()
                        AppPreferences.editor?.putBoolean("isRemoved", true)?.apply()
                        AppPreferences.editor?.putBoolean("statusChecked", true)?.apply()
                    }
                }
            }
        }
    }

    override fun onFailure(call: Call<User>, t: Throwable) {
        AppPreferences.editor?.putBoolean("statusChecked", false)?.apply()
    }
}
