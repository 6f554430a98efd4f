package com.zenvizo.xtreamproiptv.models

import com.google.gson.annotations.SerializedName

/**
 * "user_info" of the login reply. Numbers the panel sends as numbers are read as text.
 */
class UserInfo {

    @SerializedName("username")
    var username: String? = null

    @SerializedName("password")
    var password: String? = null

    /** 1 when the credentials were accepted. */
    @SerializedName("auth")
    var auth: Int = 0

    /** "Active", "Expired", "Banned", "Disabled". */
    @SerializedName("status")
    var status: String? = null

    @SerializedName("exp_date")
    var expDate: String? = null

    @SerializedName("is_trial")
    var isTrial: String? = null

    @SerializedName("active_cons")
    var activeConnections: String? = null

    @SerializedName("created_at")
    var createdAt: String? = null

    @SerializedName("max_connections")
    var maxConnections: String? = null
}
