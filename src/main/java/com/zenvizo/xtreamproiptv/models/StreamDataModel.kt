package com.zenvizo.xtreamproiptv.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * One live channel, movie or series. Gson fills it from the Xtream lists (get_live_streams,
 * get_vod_streams, get_series), from the "info" object of get_vod_info and from backup files;
 * the databases fill it by hand. Intents carry it as a Parcelable under "model".
 */
class StreamDataModel() : Parcelable, Cloneable {

    /** Channel number. A missing or non-numeric value stays 0. */
    @SerializedName("num")
    @JsonAdapter(LenientIntAdapter::class)
    var num: Int = 0

    @JvmField
    @SerializedName("name")
    var name: String? = null

    /** "live", "movie", "series", "radio_streams", "created_live" and so on. */
    @JvmField
    @SerializedName("stream_type")
    var streamType: String? = null

    /** The server's id; in m3u mode the stream URL. Never null, "" when unknown. */
    @JvmField
    @SerializedName("stream_id")
    var streamId: String = ""

    @SerializedName("series_id")
    var seriesId: String = ""

    @JvmField
    @SerializedName("category_id")
    var categoryId: String? = null

    @SerializedName("category_name")
    var categoryName: String? = null

    @SerializedName("stream_icon")
    var streamIcon: String? = null

    @SerializedName("added")
    var added: String? = null

    @SerializedName("container_extension")
    var containerExtension: String? = null

    @SerializedName("actors")
    var actors: String? = null

    /** The server sends "cast"; backups write "casts". */
    @SerializedName(value = "cast", alternate = ["casts"])
    var casts: String? = null

    @SerializedName("director")
    var director: String? = null

    @SerializedName("genre")
    var genre: String? = null

    @SerializedName("plot")
    var plot: String? = null

    @SerializedName("duration")
    var duration: String? = null

    @SerializedName("youtube_trailer")
    var youtubeTrailer: String? = null

    /**
     * Backdrop image URLs, comma separated. The server may send a string, an array or an
     * object; arrays are joined with commas so that a list never fails to parse.
     */
    @SerializedName("backdrop_path")
    @JsonAdapter(LenientStringAdapter::class)
    var backdropPath: String? = null

    /** get_series sends "releaseDate", get_vod_info "releasedate". */
    @SerializedName(value = "releaseDate", alternate = ["releasedate", "release_date"])
    var releaseDate: String? = null

    @SerializedName("rating")
    var rating: String? = null

    /** Rating out of five; the database and backups call it rating_based_star. */
    @SerializedName(value = "rating_5based", alternate = ["rating_based_star"])
    var ratingBasedStar: String? = null

    @SerializedName("cover")
    var cover: String? = null

    @SerializedName("cover_big")
    var coverBig: String? = null

    @SerializedName("movie_image")
    var movieImage: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("last_modified")
    var lastModified: String? = null

    @SerializedName("epg_channel_id")
    var epgChannelId: String? = null

    @SerializedName("tv_archive")
    var tvArchive: String? = null

    /** Owner profile; "" when the row was read without one. */
    @SerializedName("userid")
    var userId: String = ""

    @SerializedName("playlist_category_id")
    var playlistCategoryId: String? = null

    /** Last playback position in milliseconds, as stored in the recent-watch table. */
    @SerializedName("watchtime")
    var watchTime: String? = null

    /** For a series in the recent-watch table: the last watched episode and its season. */
    @SerializedName("episode_id")
    var episodeId: Int = 0

    @SerializedName("season")
    var season: Int = 0

    /** The package-name string the databases attach to each row they read. Not stored. */
    @Transient
    var appPackageName: String? = null

    // ---- Other names for the fields above ----

    var watchtime: String?
        get() = watchTime
        set(value) {
            watchTime = value
        }

    var endPart: String?
        get() = appPackageName
        set(value) {
            appPackageName = value
        }

    var title: String?
        get() = name
        set(value) {
            name = value
        }

    var cast: String?
        get() = casts
        set(value) {
            casts = value
        }

    var trailer: String?
        get() = youtubeTrailer
        set(value) {
            youtubeTrailer = value
        }

    val channelNum: Int
        get() = num

    val logo: String?
        get() = streamIcon

    var playlistId: String?
        get() = playlistCategoryId
        set(value) {
            playlistCategoryId = value
        }

    /** The stream address part: in m3u mode streamId is the URL itself, otherwise the id. */
    val url: String
        get() = streamId

    val streamUrl: String
        get() = streamId

    val epgId: String?
        get() = epgChannelId

    /** Identifier of the channel in the EPG grid: its number. */
    val channelId: String
        get() = num.toString()

    val category: String?
        get() = categoryName

    var seasonNumber: Int
        get() = season
        set(value) {
            season = value
        }

    var lastEpisodeId: Int
        get() = episodeId
        set(value) {
            episodeId = value
        }

    var lastSeasonNumber: Int
        get() = season
        set(value) {
            season = value
        }

    /** The backdrop URLs as one comma-separated string. */
    val backdrops: String?
        get() = backdropPath

    val backdropPaths: String?
        get() = backdropPath

    /** The detail screen's extra pictures: the backdrops, comma separated. */
    val images: String?
        get() = backdropPath

    /** First backdrop URL, or null. */
    val backdropUrl: String?
        get() = backdropPath?.split(",")?.map { it.trim() }?.firstOrNull { it.isNotEmpty() }

    /** A movie's poster picture ("movie_image"). */
    val image: String?
        get() = movieImage

    /** A movie's large cover ("cover_big"). */
    val backdrop: String?
        get() = coverBig

    /** The longer description text, shown instead of the plot when present. */
    val overview: String?
        get() = description

    /** Cover picture: a series' cover, else the big cover, the poster or the icon. */
    val coverUrl: String?
        get() = firstNonEmpty(cover, coverBig, movieImage, streamIcon)

    /** Poster: a series' cover or a movie's poster picture, else the big cover or the icon. */
    val poster: String?
        get() = firstNonEmpty(cover, movieImage, coverBig, streamIcon)

    val posterUrl: String?
        get() = poster

    // ---- Behaviour ----

    /** A stream can be played when it names something to play. */
    fun isPlayable(): Boolean = streamId.isNotBlank()

    public override fun clone(): StreamDataModel = super.clone() as StreamDataModel

    private fun firstNonEmpty(vararg values: String?): String? = values.firstOrNull { !it.isNullOrEmpty() }

    /**
     * Equal when every stored field is equal, so DiffUtil keeps rows whose data did not change.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != StreamDataModel::class.java) return false
        return fields() == (other as StreamDataModel).fields()
    }

    override fun hashCode(): Int = fields().hashCode()

    private fun fields(): List<Any?> = listOf(
        num, name, streamType, streamId, seriesId, categoryId, categoryName, streamIcon, added,
        containerExtension, actors, casts, director, genre, plot, duration, youtubeTrailer,
        backdropPath, releaseDate, rating, ratingBasedStar, cover, coverBig, movieImage, description,
        lastModified, epgChannelId, tvArchive, userId, playlistCategoryId, watchTime, episodeId, season
    )

    // ---- Parcelable: reads follow writeToParcel's order exactly ----

    constructor(parcel: Parcel) : this() {
        num = parcel.readInt()
        name = parcel.readString()
        streamType = parcel.readString()
        streamId = parcel.readString() ?: ""
        seriesId = parcel.readString() ?: ""
        categoryId = parcel.readString()
        categoryName = parcel.readString()
        streamIcon = parcel.readString()
        added = parcel.readString()
        containerExtension = parcel.readString()
        actors = parcel.readString()
        casts = parcel.readString()
        director = parcel.readString()
        genre = parcel.readString()
        plot = parcel.readString()
        duration = parcel.readString()
        youtubeTrailer = parcel.readString()
        backdropPath = parcel.readString()
        releaseDate = parcel.readString()
        rating = parcel.readString()
        ratingBasedStar = parcel.readString()
        cover = parcel.readString()
        coverBig = parcel.readString()
        movieImage = parcel.readString()
        description = parcel.readString()
        lastModified = parcel.readString()
        epgChannelId = parcel.readString()
        tvArchive = parcel.readString()
        userId = parcel.readString() ?: ""
        playlistCategoryId = parcel.readString()
        watchTime = parcel.readString()
        episodeId = parcel.readInt()
        season = parcel.readInt()
        appPackageName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(num)
        parcel.writeString(name)
        parcel.writeString(streamType)
        parcel.writeString(streamId)
        parcel.writeString(seriesId)
        parcel.writeString(categoryId)
        parcel.writeString(categoryName)
        parcel.writeString(streamIcon)
        parcel.writeString(added)
        parcel.writeString(containerExtension)
        parcel.writeString(actors)
        parcel.writeString(casts)
        parcel.writeString(director)
        parcel.writeString(genre)
        parcel.writeString(plot)
        parcel.writeString(duration)
        parcel.writeString(youtubeTrailer)
        parcel.writeString(backdropPath)
        parcel.writeString(releaseDate)
        parcel.writeString(rating)
        parcel.writeString(ratingBasedStar)
        parcel.writeString(cover)
        parcel.writeString(coverBig)
        parcel.writeString(movieImage)
        parcel.writeString(description)
        parcel.writeString(lastModified)
        parcel.writeString(epgChannelId)
        parcel.writeString(tvArchive)
        parcel.writeString(userId)
        parcel.writeString(playlistCategoryId)
        parcel.writeString(watchTime)
        parcel.writeInt(episodeId)
        parcel.writeInt(season)
        parcel.writeString(appPackageName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StreamDataModel> {
        override fun createFromParcel(parcel: Parcel): StreamDataModel {
            return StreamDataModel(parcel)
        }

        override fun newArray(size: Int): Array<StreamDataModel?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Reads any JSON value as a string: strings, numbers and booleans as their text, arrays as their
 * elements joined with commas, objects as their JSON text, null as null.
 */
class LenientStringAdapter : TypeAdapter<String?>() {
    override fun write(out: JsonWriter, value: String?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): String? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonToken.BOOLEAN -> reader.nextBoolean().toString()
            JsonToken.BEGIN_ARRAY -> {
                val parts = ArrayList<String>()
                reader.beginArray()
                while (reader.hasNext()) {
                    read(reader)?.let { parts.add(it) }
                }
                reader.endArray()
                parts.joinToString(",")
            }
            JsonToken.BEGIN_OBJECT -> JsonParser.parseReader(reader).toString()
            else -> reader.nextString()
        }
    }
}

/** Reads a JSON number or numeric string as an Int; anything else gives 0. */
class LenientIntAdapter : TypeAdapter<Int>() {
    override fun write(out: JsonWriter, value: Int?) {
        if (value == null) out.nullValue() else out.value(value.toLong())
    }

    override fun read(reader: JsonReader): Int {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                0
            }
            JsonToken.NUMBER, JsonToken.STRING -> {
                val text = reader.nextString().trim()
                text.toIntOrNull() ?: text.toDoubleOrNull()?.toInt() ?: 0
            }
            else -> {
                reader.skipValue()
                0
            }
        }
    }
}
