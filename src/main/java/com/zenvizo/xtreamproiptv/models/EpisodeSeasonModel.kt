package com.zenvizo.xtreamproiptv.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One episode of a series. SeriesInfoParser fills it through the Java-style setters below, the
 * recent-watch table and backups fill the fields directly. Intents carry it as a Parcelable
 * ("episode_model", and in lists "episode_list").
 *
 * The fields that have a Java-style setter are @JvmField, so the setter can be an ordinary
 * function without clashing with a generated property setter.
 */
class EpisodeSeasonModel() : Parcelable {

    /** Episode id (column episode_id). */
    @SerializedName("id")
    var id: Int? = null

    @JvmField
    @SerializedName("name")
    var name: String? = null

    @JvmField
    @SerializedName("title")
    var title: String? = null

    @SerializedName("stream_icon")
    var streamIcon: String? = null

    /** Date added; SeriesInfoParser's object-shaped branch stores the series id here. */
    @JvmField
    @SerializedName("added")
    var added: String? = null

    @JvmField
    @SerializedName("plot")
    var plot: String? = null

    @SerializedName(value = "casts", alternate = ["cast"])
    var casts: String? = null

    @JvmField
    @SerializedName(value = "releasedate", alternate = ["releaseDate"])
    var releaseDate: String? = null

    @SerializedName("rating")
    var rating: String? = null

    @JvmField
    @SerializedName("duration")
    var duration: String? = null

    @SerializedName("backdrop_path")
    var backdropPath: String? = null

    /** The episode's picture ("movie_image" of the episode info). */
    @SerializedName("movie_image")
    var movieImage: String? = null

    @SerializedName("userid")
    var userId: String? = null

    @JvmField
    @SerializedName("season")
    var season: Int = 0

    /** Last playback position in milliseconds. */
    @SerializedName("watchtime")
    var watchTime: Long = 0L

    @SerializedName("container_extension")
    var containerExtension: String? = null

    @SerializedName("category_id")
    var categoryId: String? = null

    @SerializedName("series_id")
    var seriesId: String? = null

    // ---- Other names for the fields above ----

    val e_id: Int?
        get() = id

    var episodeId: Int?
        get() = id
        set(value) {
            id = value
        }

    var seasonNumber: Int
        get() = season
        set(value) {
            season = value
        }

    var watchtime: Long
        get() = watchTime
        set(value) {
            watchTime = value
        }

    val image: String?
        get() = movieImage

    // ---- Java-style setters used by SeriesInfoParser ----

    fun setCategory_id(categoryId: String?) {
        this.categoryId = categoryId
    }

    fun setAdded(added: String?) {
        this.added = added
    }

    fun setE_id(id: Int) {
        this.id = id
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setContainer_extension(containerExtension: String?) {
        this.containerExtension = containerExtension
    }

    fun setSeason(season: Int) {
        this.season = season
    }

    /** The episode picture, from "movie_image". */
    fun setCover(cover: String?) {
        this.movieImage = cover
    }

    fun setPlot(plot: String?) {
        this.plot = plot
    }

    fun setReleaseDate(releaseDate: String?) {
        this.releaseDate = releaseDate
    }

    fun setRatting(rating: String?) {
        this.rating = rating
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun setDuration(duration: String?) {
        this.duration = duration
    }

    // ---- Parcelable: reads follow writeToParcel's order exactly ----

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as Int?
        name = parcel.readString()
        title = parcel.readString()
        streamIcon = parcel.readString()
        added = parcel.readString()
        plot = parcel.readString()
        casts = parcel.readString()
        releaseDate = parcel.readString()
        rating = parcel.readString()
        duration = parcel.readString()
        backdropPath = parcel.readString()
        movieImage = parcel.readString()
        userId = parcel.readString()
        season = parcel.readInt()
        watchTime = parcel.readLong()
        containerExtension = parcel.readString()
        categoryId = parcel.readString()
        seriesId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(streamIcon)
        parcel.writeString(added)
        parcel.writeString(plot)
        parcel.writeString(casts)
        parcel.writeString(releaseDate)
        parcel.writeString(rating)
        parcel.writeString(duration)
        parcel.writeString(backdropPath)
        parcel.writeString(movieImage)
        parcel.writeString(userId)
        parcel.writeInt(season)
        parcel.writeLong(watchTime)
        parcel.writeString(containerExtension)
        parcel.writeString(categoryId)
        parcel.writeString(seriesId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EpisodeSeasonModel> {
        override fun createFromParcel(parcel: Parcel): EpisodeSeasonModel {
            return EpisodeSeasonModel(parcel)
        }

        override fun newArray(size: Int): Array<EpisodeSeasonModel?> {
            return arrayOfNulls(size)
        }
    }
}
