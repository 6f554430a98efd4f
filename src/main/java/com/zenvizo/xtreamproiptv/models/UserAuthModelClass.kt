package com.zenvizo.xtreamproiptv.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the player_api.php login call (no action).
 */
class UserAuthModelClass {

    @SerializedName("user_info")
    var userInfo: UserInfo? = null

    @SerializedName("server_info")
    var serverInfo: ServerInfo? = null
}
