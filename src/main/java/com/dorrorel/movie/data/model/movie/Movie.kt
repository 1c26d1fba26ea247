package com.dorrorel.movie.data.model.movie

import com.dorrorel.movie.data.model.BaseModel
import com.dorrorel.movie.data.model.MovieMenu
import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Each JsonFieldName string must match the response key exactly, including "ifVIP", "titleFarsi"
 * and "DubStatus", so properties can be renamed only if the annotation keeps the key. Years,
 * seasons, ratings and votes stay as strings and need parsing before any arithmetic. Nullable
 * fields may be absent for some titles, while menus is non-null and must always be present.
 */
data class Movie(
    @JsonFieldName("isLiked") val isLiked: Boolean,
    @JsonFieldName("likesCount") val likesCount: Int,
    @JsonFieldName("isSaved") val isSaved: Boolean,
    @JsonFieldName("ifVIP") val isVip: Boolean,
    override val ok: Boolean,
    override val message: String,
    @JsonFieldName("title") val title: String,
    @JsonFieldName("titleFarsi") val persianTitle: String,
    @JsonFieldName("publishYear") val publishYear: String,
    @JsonFieldName("seasonsCount") val seasonsCount: String?,
    @JsonFieldName("poster") val poster: String,
    @JsonFieldName("thumbnail") val thumbnail: String,
    @JsonFieldName("cover") val cover: String,
    @JsonFieldName("hasSubtitle") val hasSubtitle: Boolean,
    @JsonFieldName("imdbRate") val imdbRate: String?,
    @JsonFieldName("imdbVotes") val imdbVotes: String,
    @JsonFieldName("metacritic") val metaCritic: String?,
    @JsonFieldName("rotten") val rotten: String?,
    @JsonFieldName("awards") val awards: String?,
    @JsonFieldName("language") val language: String,
    @JsonFieldName("DubStatus") val dubStatus: String,
    @JsonFieldName("runtime") val runtime: String,
    @JsonFieldName("releaseDate") val releaseDate: String,
    @JsonFieldName("summaryFa") val summaryFa: String,
    @JsonFieldName("wikipedia") val wikipedia: String,
    @JsonFieldName("wikipediaLink") val wikipediaLink: String,
    @JsonFieldName("creator") val creator: String?,
    @JsonFieldName("director") val director: String?,
    @JsonFieldName("network") val network: List<Network>?,
    @JsonFieldName("writer") val writer: String?,
    @JsonFieldName("actors") val actors: List<Actor>?,
    @JsonFieldName("ageRate") val ageRate: List<AgeRate>?,
    @JsonFieldName("country") val country: List<Country>?,
    @JsonFieldName("genre") val genre: List<Genre>?,
    @JsonFieldName("hasOpenSeason") val hasOpenSeason: Boolean?,
    @JsonFieldName("openSeasonsLastEpisode") val openSeasonsLastEpisode: String?,
    @JsonFieldName("weekday") val weekday: String?,
    @JsonFieldName("trailer") val trailer: String?,
    @JsonFieldName("notification") val notification: List<String>?,
    @JsonFieldName("menus") val menus: List<MovieMenu>
): BaseModel
