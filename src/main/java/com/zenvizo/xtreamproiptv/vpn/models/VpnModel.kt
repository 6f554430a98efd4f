/*
 * Holds one VPN server entry (state, host, login, profile text, remark, priority and region) and
 * carries it between Android components as a Parcel. writeToParcel and the private Parcel
 * constructor write and read the same eight fields in the same order. Any new field must be added
 * to both at the same position, or every field after it is read from the wrong slot.
 */
package com.zenvizo.xtreamproiptv.vpn.models

import android.os.Parcel
import android.os.Parcelable

class VpnModel : Parcelable {
    var state: Int = 0
    var host: String = ""
    var username: String = ""
    var password: String = ""
    var profile: String = ""
    var remark: String = ""
    var priority: Int = 0
    var region: String = ""

    /**
     * No-argument constructor for building an entry field by field.
     */
    constructor()

    private constructor(`in`: Parcel) {
        state = `in`.readInt()
        // A null string read from the parcel becomes empty, so these fields stay non-null.
        host = `in`.readString() ?: ""
        username = `in`.readString() ?: ""
        password = `in`.readString() ?: ""
        profile = `in`.readString() ?: ""
        remark = `in`.readString() ?: ""
        priority = `in`.readInt()
        region = `in`.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(state)
        dest.writeString(host)
        dest.writeString(username)
        dest.writeString(password)
        dest.writeString(profile)
        dest.writeString(remark)
        dest.writeInt(priority)
        dest.writeString(region)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VpnModel> = object : Parcelable.Creator<VpnModel> {
            override fun createFromParcel(source: Parcel) = VpnModel(source)

            override fun newArray(size: Int): Array<VpnModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
