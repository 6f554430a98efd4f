package com.zenvizo.xtreamproiptv.firebase.models

import com.google.gson.annotations.SerializedName

/**
 * A client-status document: {"fields": {"status": {"stringValue": "0"}}}. The status string is
 * "0" (active), "1" (inactive) or "2" (removed).
 */
class User {

    @SerializedName("fields")
    var fields: Fields? = null

    class Fields {
        /** The "status" field of the document. */
        @SerializedName("status")
        var stringValue: StringValue? = null
    }

    class StringValue {
        @SerializedName("stringValue")
        var value: String? = null
    }
}
