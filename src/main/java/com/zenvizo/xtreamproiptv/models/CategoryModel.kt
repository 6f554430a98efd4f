/*
 * Holds one category as read from JSON through Gson's SerializedName keys and moves it between
 * components as a Parcelable. The Parcel constructor must read the fields in the same order that
 * writeToParcel writes them. Two instances are equal when they are the same class and have the
 * same categoryId.
 */
package com.zenvizo.xtreamproiptv.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CategoryModel() : Parcelable {
    @JvmField
    @SerializedName("category_id")
    var categoryId: String? = null

    @JvmField
    @SerializedName("category_name")
    var categoryName: String? = null

    @SerializedName("category_type")
    @JvmField
    var categoryType: String? = null

    var flagged: Boolean = false

    var sortOrder: Int = 0

    var label: String? = ""

    @SerializedName("userid")
    @JvmField
    var userId: String = ""

    /** Parental-control PIN, stored by CategoryDb.saveCategory(model, true). */
    @JvmField
    var password: String? = null

    /**
     * The read order is id, name, type, flagged byte, label, userId, sortOrder; any change here
     * must match writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        categoryId = parcel.readString()
        categoryName = parcel.readString()
        categoryType = parcel.readString()
        // A byte of 1 gives true and a byte of 0 gives false, which matches the encoding used in
        // writeToParcel.
        flagged = parcel.readByte() != 0.toByte()
        label = parcel.readString()
        // A null string in the parcel becomes "-1", because userId is non-null.
        userId = parcel.readString() ?: "-1"
        sortOrder = parcel.readInt()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Only categoryId is compared, so two instances that both have a null id are equal.
        return other?.javaClass == CategoryModel::class.java && (other as CategoryModel).categoryId == categoryId
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, which keeps hashCode consistent with equals.
        return categoryId?.hashCode() ?: 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(categoryId)
        parcel.writeString(categoryName)
        parcel.writeString(categoryType)
        parcel.writeByte(if (flagged) 1 else 0)
        parcel.writeString(label)
        parcel.writeString(userId)
        parcel.writeInt(sortOrder)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryModel> {
        override fun createFromParcel(parcel: Parcel): CategoryModel {
            return CategoryModel(parcel)
        }

        override fun newArray(size: Int): Array<CategoryModel?> {
            return arrayOfNulls(size)
        }
    }
}
