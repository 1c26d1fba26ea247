/*
 * Holds the choice lists for advanced search filters, which Gson maps from the JSON keys named in
 * each annotation.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

/**
 * Movies and series get separate genre, age rating and country lists, and publish years come as
 * separate from and to lists; two age rating properties capitalize differently from their keys.
 */
data class AdvancedSearchInfo(
    @SerializedName("postType") val postType: List<ValueItem>,
    @SerializedName("movieGenres") val movieGenres: List<IDItem>,
    @SerializedName("seriesGenres") val seriesGenres: List<IDItem>,
    @SerializedName("movieAgeratings") val movieAgeRatings: List<IDItem>,
    @SerializedName("seriesAgeratings") val seriesAgeRatings: List<IDItem>,
    @SerializedName("movieCountries") val movieCountries: List<IDItem>,
    @SerializedName("seriesCountries") val seriesCountries: List<IDItem>,
    @SerializedName("IMDbRate") val IMDbRate: List<ValueItem>,
    @SerializedName("moviePublishYearFrom") val moviePublishYearFrom: List<Year>,
    @SerializedName("moviePublishYearTo") val moviePublishYearTo: List<Year>,
    @SerializedName("sortBy") val sortBy: List<ValueItem>
)
