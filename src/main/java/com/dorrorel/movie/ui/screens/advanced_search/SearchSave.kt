/*
 * Keeps the advanced search choices in companion statics that every screen in the process shares
 * and that are lost when the process restarts. The text fields start empty and the two lists start
 * empty.
 */
package com.dorrorel.movie.ui.screens.advanced_search

import com.dorrorel.movie.data.model.IDItem

class SearchSave {
    companion object {
        val selectedGenres: MutableList<IDItem> = ArrayList()
        val selectedCountries: MutableList<IDItem> = ArrayList()
        var selectedPostType = ""
        var selectedYearFrom = ""
        var selectedYearTo = ""
        var selectedAgeRate = ""
        var selectedPoint = ""
        var selectedSort = ""
    }
}
