package com.dorrorel.movie.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.onScrollEnded(layoutManager: LinearLayoutManager, onEnd: () -> Unit) {
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Runs on every scroll callback, so onEnd can fire many times while the last item
            // stays visible. With no items both sides equal -1, so onEnd fires then too.
            if (layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1) {
                onEnd()
            }
            super.onScrolled(recyclerView, dx, dy)
        }
    }
    addOnScrollListener(scrollListener)
}
