/*
 * Drives infinite scrolling for the activity's screens. For kind 0, each scroll change is checked
 * against the screen named by currentScreen, and when the end of the content is near, the next
 * page is requested. Each loader is guarded by its screen's loading flags and by its page being
 * below the page count. Where this code raises the flags, it does so before queueing the task, so
 * later scroll events fail the guard while a request is pending. Scrolling back to the top of a
 * conversation or ticket thread loads older entries instead. Any other kind just runs the target
 * as an ActionRunnable.
 */
package app.movie.tasks;

import android.view.View;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.task.ActionRunnable;

public final class MainScrollListener implements View.OnScrollChangeListener {
    /**
     * 0 selects the paging behaviour with target cast to MainActivity; any other value treats
     * target as an ActionRunnable.
     */
    public final int kind;
    public final Object target;

    public MainScrollListener(int value, Object target) {
        kind = value;
        this.target = target;
    }

    @Override
    public final void onScrollChange(View ignoredView, int ignoredX, int nextY, int ignoredOldX, int previousY) {
        switch (kind) {
            case 0:
                MainActivity activity = (MainActivity) target;
                // Scrolling down: load the next page of the open list once the end is within 480dp
                if (nextY > previousY) {
                    if (activity.isFeedScreen() && activity.contentScroll != null) {
                        // Measuring needs a valid feed key, no load in progress, pages remaining
                        // and a laid-out first child.
                        if (activity.feedKey != null && activity.isFeedKeyValid(activity.feedKey) && !activity.feedLoading && !activity.feedLoadingMore && activity.feedPage < activity.feedPageCount && activity.contentScroll.getChildCount() != 0) {
                            int contentHeight = activity.contentScroll.getChildAt(0).getBottom();
                            // Distance left below the viewport: a child bottom of 5000, scrollY
                            // 3900 and height 800 give 300, which triggers when activity.dp(480)
                            // is at least 300.
                            int remaining = contentHeight - (activity.contentScroll.getScrollY() + activity.contentScroll.getHeight());
                            if (remaining <= activity.dp(480)) {
                                // Both flags and the footer spinner are set before queueing, so
                                // the next scroll event fails the guard above.
                                activity.feedLoading = true;
                                activity.feedLoadingMore = true;
                                activity.setFeedFooterLoading(true);
                                activity.executor.execute(new PageLoadTask(activity, activity.feedPage + 1, activity.feedKey, activity.feedPerPage, true));
                            }
                        }
                    }
                    // Taxonomy paging needs a taxonomy and a term that are non-blank after trim;
                    // the distance test is the feed's, written inline.
                    if ("taxonomy_term_posts".equals(activity.currentScreen) && activity.contentScroll != null && activity.taxonomy != null && !activity.taxonomy.trim().isEmpty() && activity.taxonomyTerm != null && !activity.taxonomyTerm.trim().isEmpty() && !activity.taxonomyLoading && !activity.taxonomyLoadingMore && activity.taxonomyPage < activity.taxonomyPageCount && activity.contentScroll.getChildCount() != 0 && (activity.contentScroll.getChildAt(0).getBottom() - (activity.contentScroll.getScrollY() + activity.contentScroll.getHeight())) <= activity.dp(480)) {
                        activity.taxonomyLoading = true;
                        activity.taxonomyLoadingMore = true;
                        // DetailResultTask receives the stored post type, taxonomy, term and title
                        // together with the next page.
                        activity.executor.execute(new DetailResultTask(activity, activity.taxonomyPostType, activity.taxonomy, activity.taxonomyTerm, activity.taxonomyPage + 1, true, activity.taxonomyTitle));
                    }
                    // Post lists need a non-blank source; filter, order-by and order are passed
                    // through with the next page.
                    if ("post_list".equals(activity.currentScreen) && activity.contentScroll != null && activity.postListSource != null && !activity.postListSource.trim().isEmpty() && !activity.postListLoading && !activity.postListLoadingMore && activity.postListPage < activity.postListPageCount && activity.contentScroll.getChildCount() != 0 && (activity.contentScroll.getChildAt(0).getBottom() - (activity.contentScroll.getScrollY() + activity.contentScroll.getHeight())) <= activity.dp(480)) {
                        activity.postListLoading = true;
                        activity.postListLoadingMore = true;
                        activity.executor.execute(new PageLoadTask2(activity, activity.postListTitle, activity.postListSource, activity.postListFilter, activity.postListPage + 1, true, activity.postListOrderBy, activity.postListOrder));
                    }
                    // No flags are set here; loadCategories receives the current parent, the next
                    // page and true.
                    if ("categories".equals(activity.currentScreen) && activity.contentScroll != null && !activity.categoriesLoading && !activity.categoriesLoadingMore && activity.categoriesPage < activity.categoriesPageCount && activity.contentScroll.getChildCount() != 0 && (activity.contentScroll.getChildAt(0).getBottom() - (activity.contentScroll.getScrollY() + activity.contentScroll.getHeight())) <= activity.dp(480)) {
                        activity.loadCategories(activity.categoriesParent, activity.categoriesPage + 1, true);
                    }
                    // Member lists page only on the public tab of memberListsState; a missing tab
                    // reads as an empty string and never matches.
                    if ("member_lists_hub".equals(activity.currentScreen) && activity.memberListsState != null && "public".equals(activity.memberListsState.optString("tab", "")) && activity.contentScroll != null && !activity.memberListsLoading && !activity.memberListsLoadingMore && activity.memberListsPage < activity.memberListsPageCount && activity.contentScroll.getChildCount() != 0 && (activity.contentScroll.getChildAt(0).getBottom() - (activity.contentScroll.getScrollY() + activity.contentScroll.getHeight())) <= activity.dp(480)) {
                        activity.loadMemberLists(activity.memberListsQuery, activity.memberListsSort, activity.memberListsPage + 1, true, false, true);
                    }
                    if ("member_list_detail".equals(activity.currentScreen) && activity.contentScroll != null && activity.memberListDetail != null && !activity.memberListLoading && !activity.memberListLoadingMore && activity.memberListPage < activity.memberListPageCount && activity.contentScroll.getChildCount() != 0 && (activity.contentScroll.getChildAt(0).getBottom() - (activity.contentScroll.getScrollY() + activity.contentScroll.getHeight())) <= activity.dp(480)) {
                        JSONObject list = activity.memberListDetail.optJSONObject("list");
                        // A missing list object gives id 0 and is not a default list, so neither
                        // branch below runs.
                        int listId = list == null ? 0 : list.optInt("id", 0);
                        // Default lists load by kind, type and title through ListLoadTask; other
                        // lists load by id through FetchPageRunnable.
                        if (list != null && list.optBoolean("default_list", false)) {
                            int nextPage = activity.memberListPage + 1;
                            // A blank kind falls back to saved, and a blank type, a few lines
                            // below, falls back to all.
                            String listKind = MainActivity.orDefault(list.optString("kind", ""), "saved");
                            // The history list is not paged
                            if (!"history".equals(listKind)) {
                                String listType = MainActivity.orDefault(list.optString("type", ""), "all");
                                String listTitle = MainActivity.orDefault(list.optString("title", ""), "\u0644\u06cc\u0633\u062a");
                                // Math.max keeps the requested page at 1 or more even if
                                // memberListPage were negative.
                                int safePage = Math.max(1, nextPage);
                                activity.memberListLoading = true;
                                activity.memberListLoadingMore = true;
                                activity.setMemberListFooterLoading(true);
                                activity.executor.execute(new ListLoadTask(safePage, listKind, listType, listTitle, activity));
                            }
                        } else if (listId >= 1) {
                            // is_owner picks the own-list endpoint in FetchPageRunnable; the list
                            // id goes in its first int and the next page in its second.
                            boolean owner = list != null && list.optBoolean("is_owner", false);
                            int nextPage = activity.memberListPage + 1;
                            activity.memberListLoading = true;
                            activity.memberListLoadingMore = true;
                            activity.setMemberListFooterLoading(true);
                            activity.executor.execute(new FetchPageRunnable(listId, nextPage, activity, owner));
                        }
                    }
                    if ("member_follow_list".equals(activity.currentScreen) && activity.contentScroll != null && activity.followListState != null && !activity.followListLoading && !activity.followListLoadingMore && activity.followListPage < activity.followListPageCount && activity.contentScroll.getChildCount() != 0 && (activity.contentScroll.getChildAt(0).getBottom() - (activity.contentScroll.getScrollY() + activity.contentScroll.getHeight())) <= activity.dp(480)) {
                        activity.loadFollowList(activity.followListPage + 1, activity.followListType, true);
                    }
                    // Search needs a query that passes isSearchQueryValid, and only
                    // memberSearchLoadingMore is set here before queueing.
                    if ("member_search".equals(activity.currentScreen) && activity.contentScroll != null && activity.memberSearchState != null && MainActivity.isSearchQueryValid(activity.memberSearchQuery) && !activity.memberSearchLoading && !activity.memberSearchLoadingMore && activity.memberSearchPage < activity.memberSearchPageCount && activity.contentScroll.getChildCount() != 0 && (activity.contentScroll.getChildAt(0).getBottom() - (activity.contentScroll.getScrollY() + activity.contentScroll.getHeight())) <= activity.dp(480)) {
                        activity.memberSearchLoadingMore = true;
                        activity.setMemberSearchFooterLoading(true);
                        activity.executor.execute(new PageLoadTask(activity, activity.memberSearchQuery, activity.memberSearchPage + 1, activity.memberSearchPerPage, true));
                    }
                    // Notifications use a null check on the first child instead of getChildCount,
                    // and a smaller activity.dp(280) margin added to the visible bottom.
                    if ("member_notifications".equals(activity.currentScreen) && !activity.notificationsLoading && activity.notificationsPage < activity.notificationsPageCount && activity.contentScroll != null) {
                        View content = activity.contentScroll.getChildAt(0);
                        if (content != null) {
                            int visibleBottom = activity.contentScroll.getScrollY() + activity.contentScroll.getHeight();
                            int loadTrigger = activity.dp(280);
                            // Example: a visible bottom of 4000 plus a margin of 300 reaches a
                            // child bottom of 4300, so the next page loads.
                            if (visibleBottom + loadTrigger >= content.getBottom()) {
                                int nextPage = activity.notificationsPage + 1;
                                if (!activity.notificationsLoading) {
                                    activity.notificationsLoading = true;
                                    activity.notificationsLoadingMore = true;
                                    // UserActionTask2 gets the next page, mode 2 and true; the
                                    // requests history below uses mode 0.
                                    activity.executor.execute(new UserActionTask2(nextPage, 2, activity, true));
                                }
                            }
                        }
                    }
                    // Requests page only on the history tab.
                    if ("member_request".equals(activity.currentScreen) && "history".equals(activity.requestTab) && !activity.requestsLoading && activity.requestsPage < activity.requestsPageCount && activity.contentScroll != null) {
                        View content = activity.contentScroll.getChildAt(0);
                        if (content != null) {
                            int visibleBottom = activity.contentScroll.getScrollY() + activity.contentScroll.getHeight();
                            int loadTrigger = activity.dp(280);
                            // This is the notifications test written negated: it triggers once the
                            // visible bottom plus the margin reaches the content bottom.
                            if (!(visibleBottom + loadTrigger < content.getBottom())) {
                                int nextPage = activity.requestsPage + 1;
                                if (!activity.requestsLoading) {
                                    activity.requestsLoading = true;
                                    activity.requestsLoadingMore = true;
                                    activity.executor.execute(new UserActionTask2(nextPage, 0, activity, true));
                                }
                            }
                        }
                    }
                }
                // Scrolling up to the top: load older entries of the open thread
                if (nextY < previousY) {
                    // This only fires within activity.dp(18) of the top, so upward scrolls in
                    // mid-thread load nothing.
                    if (nextY <= activity.dp(18)) {
                        if ("member_conversation".equals(activity.currentScreen)) {
                            JSONObject conversation = activity.conversationState;
                            // Older messages load only when the thread state exists, is neither
                            // loading nor in error, has older entries, and no older load is
                            // running.
                            if (conversation != null && !conversation.optBoolean("loading", false) && !activity.conversationState.optBoolean("error", false) && activity.conversationHasOlder && !activity.conversationLoadingOlder) {
                                activity.loadOlderMessages();
                            }
                        }
                        if ("support_ticket_detail".equals(activity.currentScreen)) {
                            JSONObject ticket = activity.ticketState;
                            // The ticket uses the same guards as the conversation, applied to its
                            // own state and flags.
                            if (ticket != null && !ticket.optBoolean("loading", false) && !activity.ticketState.optBoolean("error", false) && activity.ticketHasOlder && !activity.ticketLoadingOlder) {
                                activity.loadOlderReplies();
                            }
                        }
                    }
                }
                // The return keeps kind 0 from falling into the default case.
                return;
            default:
                ((ActionRunnable) target).run();
        }
    }
}
