/*
 * Triggers paging for a CommentListView from scroll events. Forward loads happen when a scroll
 * settles at the bottom or nears the end of the rows. Backward loads happen when scrolling up near
 * the top while the lowest loaded page is above 1.
 */
package app.ui.widget;

import support.ConfigResponse;

import android.widget.AbsListView;

import java.util.TreeMap;

public final class CommentScrollListener implements AbsListView.OnScrollListener {
        public final CommentListView listView;

        public CommentScrollListener(CommentListView listView) { this.listView = listView; }
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            boolean wasScrolling = listView.scrolling;
            listView.scrolling = scrollState != SCROLL_STATE_IDLE;
            // Loads only when a scroll has just ended, the list cannot scroll further down, and
            // the last load did not fail.
            if (wasScrolling && !listView.scrolling && !listView.loadFailed && !listView.canScrollVertically(1)) listView.loadNextPage();
        }
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Direction comes from comparing with the previous first visible row, so lastFirstItem
            // must update on every call, before any early return.
            boolean up = firstVisibleItem < listView.lastFirstItem;
            listView.lastFirstItem = firstVisibleItem;
            if (!listView.scrolling || listView.loading || listView.loadFailed || listView.comments.length() == 0) return;
            // Near the top while scrolling up: load the page before the first loaded one.
            if (up && firstVisibleItem <= (listView.header != null ? 2 : 1)) {
                ConfigResponse pageStore = listView.pageStore;
                TreeMap pages = (TreeMap) pageStore.items;
                int minimum = pages.isEmpty() ? 1 : (Integer) pages.firstKey();
                if (minimum > 1) { listView.loadPage(minimum - 1); return; }
            }
            // Loads when the visible rows reach within two of the total, footer included. For
            // example, first 7 plus 3 visible, out of 12, gives 10 ≥ 10 and loads.
            if (!up && firstVisibleItem + visibleItemCount >= totalItemCount - 2) listView.loadNextPage();
        }
    }
