package com.dorrorel.movie.data.repository.bookmark

enum class BookmarkAction { Add, Remove }

enum class BookmarkLikeAction { Like, Unlike }
