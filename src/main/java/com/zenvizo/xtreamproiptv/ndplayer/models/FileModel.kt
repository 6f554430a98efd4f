package com.zenvizo.xtreamproiptv.ndplayer.models

import android.os.Parcel
import android.os.Parcelable
import java.io.File

/**
 * A local media file of the file player. Java code reads several members as fields and sets
 * others through setters, so the field-read ones are @JvmField.
 */
class FileModel() : Parcelable {

    /** Media-store id, or a running number for recordings. */
    @JvmField
    var id: String? = null

    /** Display name. */
    @JvmField
    var title: String? = null

    @JvmField
    var path: String? = null

    @JvmField
    var file: File? = null

    /** Duration text as the media store gives it (milliseconds). */
    var duration: String? = null

    /** "type_video" or "type_audio". */
    var type: String? = null

    /** Formatted size text. */
    @JvmField
    var length: String? = null

    @JvmField
    var parentFolderName: String? = null

    fun setId(id: String?) {
        this.id = id
    }

    // ---- Other names for the fields above ----

    var name: String?
        get() = title
        set(value) {
            title = value
        }

    val mTitle: String?
        get() = title

    val mId: String?
        get() = id

    val mFile: File?
        get() = file

    val mDuration: String?
        get() = duration

    /** Source for the thumbnail or album art: the file itself. */
    val mAudioPath: String?
        get() = path

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != FileModel::class.java) return false
        other as FileModel
        return id == other.id && title == other.title && path == other.path && duration == other.duration &&
            type == other.type && length == other.length && parentFolderName == other.parentFolderName
    }

    override fun hashCode(): Int = listOf(id, title, path, duration, type).hashCode()

    // ---- Parcelable: reads follow writeToParcel's order exactly ----

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
        path = parcel.readString()
        file = parcel.readString()?.let { File(it) }
        duration = parcel.readString()
        type = parcel.readString()
        length = parcel.readString()
        parentFolderName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(path)
        parcel.writeString(file?.path)
        parcel.writeString(duration)
        parcel.writeString(type)
        parcel.writeString(length)
        parcel.writeString(parentFolderName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileModel> {
        override fun createFromParcel(parcel: Parcel): FileModel {
            return FileModel(parcel)
        }

        override fun newArray(size: Int): Array<FileModel?> {
            return arrayOfNulls(size)
        }
    }
}
