/*
 * Adds a scroll listener that calls onEnd whenever a scroll event finds the layout manager's last
 * item position visible.
 */
package com.dorrorel.movie.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lf.w_2;

import ob.e_2;

import xf.a_2;

public final class RecyclerViewKt {

    public static final void onScrollEnded(final RecyclerView recyclerView, final LinearLayoutManager layoutManager, final a_2<w_2> onEnd) {
        e_2.t(recyclerView, "<this>");
        e_2.t(layoutManager, "layoutManager");
        e_2.t(onEnd, "onEnd");
        final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView2, int dx, int dy) {
                e_2.t(recyclerView2, "recyclerView");
                // This runs on every scroll callback while the last position is visible, so onEnd
                // can fire many times for a single reach of the end. With an empty list,
                // getItemCount() - 1 is -1, which equals the NO_POSITION value (-1) that
                // findLastVisibleItemPosition returns, so the check also passes then.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    onEnd.invoke();
                }
                super.onScrolled(recyclerView2, dx, dy);
            }
        };
        recyclerView.h(scrollListener);
    }
}
