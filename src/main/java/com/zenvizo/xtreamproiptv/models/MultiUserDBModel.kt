package com.zenvizo.xtreamproiptv.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One saved login profile (a row of multi_users), also the login form's model. Passed to the
 * profile editor as a Parcelable under "model".
 *
 * username and password are read as fields from Java and also set through Java setters, so they
 * are @JvmField with explicit setters.
 */
class MultiUserDBModel() : Parcelable {

    @JvmField
    var userId: String? = null

    /** Profile name. */
    var name: String = ""

    @JvmField
    var username: String = ""

    @JvmField
    var password: String = ""

    /** Server URL (or, for m3u profiles, the playlist URL). */
    var url: String = ""

    /** Login type: "xtream code api" or "xtream code m3u". */
    @JvmField
    var type: String? = null

    fun setUsername(username: String) {
        this.username = username
    }

    fun setPassword(password: String) {
        this.password = password
    }

    // ---- Other names for the fields above ----

    val id: String?
        get() = userId

    var profileName: String
        get() = name
        set(value) {
            name = value
        }

    var serverUrl: String
        get() = url
        set(value) {
            url = value
        }

    var loginType: String?
        get() = type
        set(value) {
            type = value
        }

    val userName: String
        get() = username

    /** The login form's fields. */
    var urlEt: String
        get() = url
        set(value) {
            url = value
        }

    var userNameEt: String
        get() = username
        set(value) {
            username = value
        }

    var passwordEt: String
        get() = password
        set(value) {
            password = value
        }

    var apiType: String?
        get() = type
        set(value) {
            type = value
        }

    // ---- Parcelable: reads follow writeToParcel's order exactly ----

    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()
        name = parcel.readString() ?: ""
        username = parcel.readString() ?: ""
        password = parcel.readString() ?: ""
        url = parcel.readString() ?: ""
        type = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(name)
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeString(url)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MultiUserDBModel> {
        override fun createFromParcel(parcel: Parcel): MultiUserDBModel {
            return MultiUserDBModel(parcel)
        }

        override fun newArray(size: Int): Array<MultiUserDBModel?> {
            return arrayOfNulls(size)
        }
    }
}
