package com.zenvizo.xtreamproiptv.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Pairs a stream with its category so the two can travel together through a Parcel. Both fields
 * are written with writeParcelable and read back in the same order using each class's loader;
 * either field may be null.
 */
class CategoryStreamModel() : Parcelable {

    var streamData: StreamDataModel? = null

    var category: CategoryModel? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable records the class name along with the object, which lets the constructor
        // rebuild the right type.
        parcel.writeParcelable(streamData, flags)
        parcel.writeParcelable(category, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        streamData = parcel.readParcelable(StreamDataModel::class.java.classLoader)
        category = parcel.readParcelable(CategoryModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<CategoryStreamModel> {
        override fun createFromParcel(parcel: Parcel): CategoryStreamModel {
            return CategoryStreamModel(parcel)
        }

        override fun newArray(size: Int): Array<CategoryStreamModel?> {
            return arrayOfNulls(size)
        }
    }
}
