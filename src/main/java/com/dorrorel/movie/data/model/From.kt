package com.dorrorel.movie.data.model

/**
 * The screen a navigateToMovie call starts from; it chooses the navigation action.
 */
enum class From { Home, PosterList, Movie, Bookmarks, Search, Bests, Genre, TextList, Menu }
