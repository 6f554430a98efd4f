package com.zenvizo.xtreamproiptv.models

import com.google.gson.annotations.SerializedName

/**
 * "server_info" of the login reply.
 */
class ServerInfo {

    /** Host name or address, without scheme or port. */
    @SerializedName("url")
    var url: String? = null

    @SerializedName("port")
    var port: String? = null

    @SerializedName("https_port")
    var httpsPort: String? = null

    /** "http" or "https". */
    @SerializedName("server_protocol")
    var serverProtocol: String? = null

    @SerializedName("rtmp_port")
    var rtmpPort: String? = null
}
