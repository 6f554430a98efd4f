package com.zenvizo.xtreamproiptv.models

import com.google.gson.annotations.SerializedName

/**
 * An external player app: its label and package. Backups write the keys "appname" and
 * "packagename".
 */
class ExternalPlayerModelClass {

    @JvmField
    @SerializedName("appname")
    var appName: String = ""

    @JvmField
    @SerializedName("packagename")
    var packageName: String = ""

    var name: String
        get() = appName
        set(value) {
            appName = value
        }
}
