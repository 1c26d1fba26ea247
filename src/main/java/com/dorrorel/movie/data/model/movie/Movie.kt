package com.dorrorel.movie.data.model.movie

import com.dorrorel.movie.data.model.BaseModel
import com.dorrorel.movie.data.model.MovieMenu
import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName string must match the response key exactly, including "ifVIP", "titleFarsi"
 * and "DubStatus", so properties can be renamed only if the annotation keeps the key. Years,
 * seasons, ratings and votes stay as strings and need parsing before any arithmetic. Nullable
 * fields may be absent for some titles, while menus is non-null and must always be present.
 */
data class Movie(
    @SerializedName("isLiked") val isLiked: Boolean,
    @SerializedName("likesCount") val likesCount: Int,
    @SerializedName("isSaved") val isSaved: Boolean,
    @SerializedName("ifVIP") val isVip: Boolean,
    override val ok: Boolean,
    override val message: String,
    @SerializedName("title") val title: String,
    @SerializedName("titleFarsi") val persianTitle: String,
    @SerializedName("publishYear") val publishYear: String,
    @SerializedName("seasonsCount") val seasonsCount: String?,
    @SerializedName("poster") val poster: String,
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("cover") val cover: String,
    @SerializedName("hasSubtitle") val hasSubtitle: Boolean,
    @SerializedName("imdbRate") val imdbRate: String?,
    @SerializedName("imdbVotes") val imdbVotes: String,
    @SerializedName("metacritic") val metaCritic: String?,
    @SerializedName("rotten") val rotten: String?,
    @SerializedName("awards") val awards: String?,
    @SerializedName("language") val language: String,
    @SerializedName("DubStatus") val dubStatus: String,
    @SerializedName("runtime") val runtime: String,
    @SerializedName("releaseDate") val releaseDate: String,
    @SerializedName("summaryFa") val summaryFa: String,
    @SerializedName("wikipedia") val wikipedia: String,
    @SerializedName("wikipediaLink") val wikipediaLink: String,
    @SerializedName("creator") val creator: String?,
    @SerializedName("director") val director: String?,
    @SerializedName("network") val network: List<Network>?,
    @SerializedName("writer") val writer: String?,
    @SerializedName("actors") val actors: List<Actor>?,
    @SerializedName("ageRate") val ageRate: List<AgeRate>?,
    @SerializedName("country") val country: List<Country>?,
    @SerializedName("genre") val genre: List<Genre>?,
    @SerializedName("hasOpenSeason") val hasOpenSeason: Boolean?,
    @SerializedName("openSeasonsLastEpisode") val openSeasonsLastEpisode: String?,
    @SerializedName("weekday") val weekday: String?,
    @SerializedName("trailer") val trailer: String?,
    @SerializedName("notification") val notification: List<String>?,
    @SerializedName("menus") val menus: List<MovieMenu>
): BaseModel
