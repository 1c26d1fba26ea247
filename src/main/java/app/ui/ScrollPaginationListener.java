/*
 * On every scroll change, loads the next page of whichever screen is shown once the user scrolls
 * down near the end of the content. On the conversation and ticket screens, scrolling up close to
 * the top loads older entries instead. Each branch checks its screen name, its own busy flags and
 * that the current page is below the total page count. Before starting background work it sets
 * those flags, so repeated scroll events do not queue duplicate requests. Result handlers such as
 * ActionResultRunnable and PaginatedItemsUpdater clear the flags again. The branches are
 * independent ifs, but each one requires a different currentScreen, so at most one matches per
 * event.
 */
package app.ui;

import android.view.View;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class ScrollPaginationListener implements View.OnScrollChangeListener {
    public final MainActivity activity;
    public ScrollPaginationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        MainActivity self = activity;
        // прокрутка вниз: у конца содержимого догружаем следующую страницу текущего экрана
        if (scrollY > oldScrollY) {
            if (self.isSearchScreen() && self.scrollView != null && self.searchResultsQuery != null) {
                // The remaining distance is the bottom of the first child minus (scrollY +
                // viewport height). Example: bottom 5000, scrollY 3200 and height 1200 leave 600;
                // if dp(480) returns 1440, then 600 <= 1440 and the next page is requested.
                if (self.isValidQuery(self.searchResultsQuery) && !self.dirty && !self.hasPendingUpdate && self.searchResultsPage < self.searchResultsTotalPages && self.scrollView.getChildCount() != 0 && self.scrollView.getChildAt(0).getBottom() - (self.scrollView.getScrollY() + self.scrollView.getHeight()) <= self.dp(480)) {
                    // Both guards are set before the request is submitted; until something clears
                    // them, this branch cannot fire again.
                    self.dirty = true;
                    self.hasPendingUpdate = true;
                    self.setSearchLoading2(true);
                    // The query, generation and page are captured now, so the task gets the values
                    // in effect when it was triggered even if the fields change later.
                    String snapshotQuery = self.searchResultsQuery;
                    int snapshotVersion = self.destroyGeneration;
                    int nextPage = self.searchResultsPage + 1;
                    self.executor.execute(new LoadTask(self, nextPage, snapshotQuery, snapshotVersion, true));
                }
            }
            // Term paging requires both a non-blank term and a non-blank source.
            if ("taxonomy_term_posts".equals(self.currentScreen) && self.scrollView != null && self.searchQuery7 != null && !self.searchQuery7.trim().isEmpty() && self.activeSource != null && !self.activeSource.trim().isEmpty()) {
                if (!self.endReached && !self.hasError && self.currentPage2 < self.termPage && self.scrollView.getChildCount() != 0 && self.scrollView.getChildAt(0).getBottom() - (self.scrollView.getScrollY() + self.scrollView.getHeight()) <= self.dp(480)) {
                    self.endReached = true;
                    self.hasError = true;
                    String activeTerm = self.searchQuery7;
                    String sourceName = self.activeSource;
                    String subtitle = self.currentPath;
                    String mode = self.sortField;
                    int nextPage = self.currentPage2 + 1;
                    self.executor.execute(new SearchTask(self, mode, activeTerm, sourceName, nextPage, true, subtitle));
                }
            }
            if ("post_list".equals(self.currentScreen) && self.scrollView != null && self.sectionId != null && !self.sectionId.trim().isEmpty()) {
                if (!self.isRefreshing3 && !self.isFetching && self.currentPage5 < self.postPage && self.scrollView.getChildCount() != 0 && self.scrollView.getChildAt(0).getBottom() - (self.scrollView.getScrollY() + self.scrollView.getHeight()) <= self.dp(480)) {
                    self.isRefreshing3 = true;
                    self.isFetching = true;
                    String sectionId = self.sectionId;
                    String query = self.sectionQuery;
                    String endpoint = self.draftText;
                    String subtitle = self.posterLayout;
                    String mode = self.activeFilter;
                    int nextPage = self.currentPage5 + 1;
                    self.executor.execute(new FetchPageTask(self, mode, sectionId, query, nextPage, true, endpoint, subtitle));
                }
            }
            // Here the busy flags are not set in this method; guarding is left to startSourceTask.
            if ("categories".equals(self.currentScreen) && self.scrollView != null && !self.downloadRunning && !self.forceRefresh && self.currentPage8 < self.pageLimit2 && self.scrollView.getChildCount() != 0 && self.scrollView.getChildAt(0).getBottom() - (self.scrollView.getScrollY() + self.scrollView.getHeight()) <= self.dp(480)) {
                self.startSourceTask(self.maxItems, self.currentPage8 + 1, true);
            }
            // The hub pages only on its public tab.
            if ("member_lists_hub".equals(self.currentScreen) && self.cachedResult != null && "public".equals(self.cachedResult.optString("tab", "")) && self.scrollView != null && !self.controlsVisible && !self.loadingMore && self.currentIndex < self.carouselPage && self.scrollView.getChildCount() != 0 && self.scrollView.getChildAt(0).getBottom() - (self.scrollView.getScrollY() + self.scrollView.getHeight()) <= self.dp(480)) {
                self.loadUserList(self.sortOrder, self.searchQuery6, self.currentIndex + 1, true, false, true);
            }
            if ("member_list_detail".equals(self.currentScreen) && self.scrollView != null && self.commentData != null && !self.hasError2 && !self.hasError3 && self.currentPage9 < self.totalPages3 && self.scrollView.getChildCount() != 0 && self.scrollView.getChildAt(0).getBottom() - (self.scrollView.getScrollY() + self.scrollView.getHeight()) <= self.dp(480)) {
                JSONObject list = self.commentData.optJSONObject("list");
                int listId = list == null ? 0 : list.optInt("id", 0);
                // Default lists are paged by kind, type and title. Other lists are paged by their
                // numeric id.
                if (list != null && list.optBoolean("default_list", false)) {
                    int nextPage = self.currentPage9 + 1;
                    // A missing kind is treated as "saved", and a missing type as "all".
                    String kind = MainActivity.firstNonEmpty(list.optString("kind", ""), "saved");
                    // для списка history следующая страница не запрашивается
                    if (!"history".equals(kind)) {
                        String type = MainActivity.firstNonEmpty(list.optString("type", ""), "all");
                        String title = MainActivity.firstNonEmpty(list.optString("title", ""), "لیست");
                        int targetPage = Math.max(1, nextPage);
                        self.hasError2 = true;
                        self.hasError3 = true;
                        self.setListDetailLoading(true);
                        self.executor.execute(new PageLoadTask(targetPage, kind, type, title, self));
                    }
                } else {
                    // A list that is missing or has no positive id ends the handling of this
                    // event.
                    if (listId < 1) return;
                    boolean canDelete = list != null && list.optBoolean("is_owner", false);
                    int nextPage = self.currentPage9 + 1;
                    self.hasError2 = true;
                    self.hasError3 = true;
                    self.setListDetailLoading(true);
                    self.executor.execute(new PageLoadTask2(listId, nextPage, self, canDelete));
                }
            }
            if ("member_follow_list".equals(self.currentScreen) && self.scrollView != null && self.pendingPayload != null && !self.busy && !self.isRefreshing && self.currentPage < self.pageLimit && self.scrollView.getChildCount() != 0 && self.scrollView.getChildAt(0).getBottom() - (self.scrollView.getScrollY() + self.scrollView.getHeight()) <= self.dp(480)) {
                self.loadMediaInfo(self.listFilter, self.currentPage + 1, true);
            }
            if ("member_search".equals(self.currentScreen) && self.scrollView != null && self.currentMediaInfo != null && MainActivity.hasMinLength(self.searchQuery) && !self.hasCachedResults && !self.isLastPage && self.dpScale < self.pageNumber && self.scrollView.getChildCount() != 0 && self.scrollView.getChildAt(0).getBottom() - (self.scrollView.getScrollY() + self.scrollView.getHeight()) <= self.dp(480)) {
                self.isLastPage = true;
                self.setSearchLoading(true);
                String snapshotQuery = self.searchQuery;
                int snapshotVersion = self.headerHeight;
                int nextPage = self.dpScale + 1;
                self.executor.execute(new LoadTask(self, snapshotQuery, nextPage, snapshotVersion, true));
            }
            // Notifications use a 280dp margin, written as scrollY + height + margin >= bottom,
            // which is the same as having at most 280dp left to scroll.
            if ("member_notifications".equals(self.currentScreen) && !self.isDownloadActive && self.currentPage4 < self.listLimit && self.scrollView != null)  {
                android.view.View notificationList = self.scrollView.getChildAt(0);
                if (notificationList != null && self.scrollView.getScrollY() + self.scrollView.getHeight() + self.dp(280) >= notificationList.getBottom()) {
                    int nextPage = self.currentPage4 + 1;
                    if (!self.isDownloadActive) {
                        self.isDownloadActive = true;
                        self.hasMore = true;
                        // ActionResultRunnable's notification branch clears isDownloadActive and
                        // hasMore when a page is applied.
                        self.executor.execute(new BackgroundTask(nextPage, 3, self, true));
                    }
                }
            }
            // For request history, fullscreen is the busy guard; ActionResultRunnable's history
            // branch resets it.
            if ("member_request".equals(self.currentScreen) && "history".equals(self.historySort) && !self.fullscreen && self.currentPage6 < self.selectedTabIndex && self.scrollView != null) {
                android.view.View requestList = self.scrollView.getChildAt(0);
                if (requestList != null && self.scrollView.getScrollY() + self.scrollView.getHeight() + self.dp(280) >= requestList.getBottom()) {
                    int nextPage = self.currentPage6 + 1;
                    if (!self.fullscreen) {
                        self.fullscreen = true;
                        self.hasMorePages = true;
                        self.executor.execute(new BackgroundTask(nextPage, 1, self, true));
                    }
                }
            }
        }
        if (scrollY < oldScrollY) {
            // прокрутка вверх до самого начала: подгружаем более ранние сообщения
            if (scrollY <= self.dp(18)) {
                // Older messages load only when the conversation is not loading, has no error,
                // expanded is true and no earlier load of older messages is running.
                if ("member_conversation".equals(self.currentScreen) && self.conversationData != null && !self.conversationData.optBoolean("loading", false) && !self.conversationData.optBoolean("error", false) && self.expanded && !self.isLoadingOlder) {
                    self.loadOlderMessagesIfReady();
                }
                if ("support_ticket_detail".equals(self.currentScreen) && self.ticketState != null && !self.ticketState.optBoolean("loading", false) && !self.ticketState.optBoolean("error", false) && self.ticketHasOlder && !self.hasMoreResults) {
                    self.loadTicketDetailIfReady();
                }
            }
        }
    }
}
