package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * The JSON keys "movieAgeratings" and "seriesAgeratings" differ in case from their property names,
 * so those annotations must keep the exact key spelling. Every field is a non-null list.
 */
data class AdvancedSearchInfo(
    @JsonFieldName("postType") val postType: List<ValueItem>,
    @JsonFieldName("movieGenres") val movieGenres: List<IDItem>,
    @JsonFieldName("seriesGenres") val seriesGenres: List<IDItem>,
    @JsonFieldName("movieAgeratings") val movieAgeRatings: List<IDItem>,
    @JsonFieldName("seriesAgeratings") val seriesAgeRatings: List<IDItem>,
    @JsonFieldName("movieCountries") val movieCountries: List<IDItem>,
    @JsonFieldName("seriesCountries") val seriesCountries: List<IDItem>,
    @JsonFieldName("IMDbRate") val IMDbRate: List<ValueItem>,
    @JsonFieldName("moviePublishYearFrom") val moviePublishYearFrom: List<Year>,
    @JsonFieldName("moviePublishYearTo") val moviePublishYearTo: List<Year>,
    @JsonFieldName("sortBy") val sortBy: List<ValueItem>
)
