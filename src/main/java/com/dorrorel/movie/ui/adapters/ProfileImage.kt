/*
 * Holds an avatar image string and whether it is currently selected.
 */
package com.dorrorel.movie.ui.adapters

data class ProfileImage(
    val image: String,
    val selected: Boolean=false
)
