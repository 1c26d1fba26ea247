/*
 * Data for one account entry: id, label, icon, and a color that defaults to R.color.white.
 */
package com.dorrorel.movie.ui.adapters

import com.dorrorel.movie.R

data class AccountItem(
    val id: Int,
    val text: String,
    val icon: Int,
    val color: Int = R.color.white
)
