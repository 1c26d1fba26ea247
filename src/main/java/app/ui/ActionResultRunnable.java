/*
 * Applies the outcome of a finished request to MainActivity, picking one of five branches by kind:
 * a load error, a like toggle on a post, a page of request history, a page of notifications, or a
 * failed add or remove on a list. The JSONObject constructor fixes kind to 1 and the TextView
 * constructor fixes it to 4, which has no case of its own and so runs the default branch. target
 * and source are cast in run() to whatever the chosen branch expects, so a kind that does not
 * match its argument types throws ClassCastException. run() writes views and activity fields
 * directly.
 */
package app.ui;

import android.widget.TextView;

import app.api2.ApiPayload;
import app.api2.Pagination;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionResultRunnable implements Runnable {
    public final MainActivity activity;

    public final Object target;

    public final Object source;

    /**
     * Meaning depends on kind. In kind 1 it is the liked state before the request. In kinds 2 and
     * 3 it means append to the items already shown. In the default branch true means the failed
     * action was an add.
     */
    public final boolean flag;

    public final int kind;
    /**
     * For a like result: target is the post JSON, which run() edits in place, and source is the
     * server response.
     */
    public ActionResultRunnable(MainActivity activity, JSONObject target, JSONObject source, boolean flag) {
            this.kind = 1;
            this.activity = activity;
            this.target = target;
            this.flag = flag;
            this.source = source;
        }

    public ActionResultRunnable(MainActivity activity, Object target, Object source, boolean flag, int kind) {
            this.kind = kind;
            this.activity = activity;
            this.target = target;
            this.source = source;
            this.flag = flag;
        }

    /**
     * For a failed list toggle: source is the button that was pressed, and target is an optional
     * server message that replaces the fixed text when it is not empty.
     */
    public ActionResultRunnable(MainActivity activity, TextView source, boolean flag, String target) {
            this.kind = 4;
            this.activity = activity;
            this.source = source;
            this.flag = flag;
            this.target = target;
        }

    @Override
    public final void run() {
        // kind: 0 — ошибка загрузки, 1 — лайк поста, 2 — история запросов, 3 — уведомления, иначе — ошибка изменения списка
        switch (kind) {
            case 0: {
                    String message = MainActivity.firstNonEmpty((String) source, "دریافت اطلاعات ناموفق بود.");
                    activity.showLoadError((String) target, message, flag);
                    break;
                }
            case 1: {
                    JSONObject postData = (JSONObject) target;
                    JSONObject memberState = postData.optJSONObject("member_state");
                    // A new member_state is attached to postData so the writes below stay inside
                    // the post that refreshPostDetail receives.
                    if (memberState == null) {
                        memberState = new JSONObject();
                        try {
                            postData.put("member_state", memberState);
                        }
                        catch (Exception ignored) {}
                    }
                    // flag holds the state before the request, so the new state is its inverse.
                    boolean likedAfter = !flag;
                    // Used only when the response has no likes_count. Example: 5 likes and
                    // unliking (flag true) gives 4; 0 likes and unliking gives -1, which is
                    // clamped to 0.
                    int fallbackCount = Math.max(0, memberState.optInt("likes_count", 0) + (flag ? -1 : 1));
                    int likesCount = ((JSONObject) source).optInt("likes_count", fallbackCount);
                    try {
                        memberState.put("is_liked", likedAfter);
                        memberState.put("likes_count", Math.max(0, likesCount));
                    }
                    catch (Exception ignored) {}
                    activity.refreshPostDetail(postData);
                    if (activity.likesCountView != null) {
                        activity.likesCountView.setText(String.valueOf(memberState.optInt("likes_count", 0)));
                    }
                    activity.showMessage(2, flag ? "لایک حذف شد." : "پست لایک شد.");
                    break;
                }
            case 2: {
                    Pagination pagination = ((ApiPayload) source).getPagination();
                    // Clearing these flags reopens the request-history guard in
                    // ScrollPaginationListener, so the next page can be requested.
                    activity.fullscreen = false;
                    activity.hasMorePages = false;
                    // When appending, existingItems is the array inside the old historyResult, so
                    // new items are added to that same array.
                    JSONArray existingItems = flag && activity.historyResult != null
                                ? activity.historyResult.optJSONArray("items")
                                : null;
                    if (existingItems == null) existingItems = new JSONArray();
                    for (int i = 0; i < ((JSONArray) target).length(); i++) {
                        JSONObject item = ((JSONArray) target).optJSONObject(i);
                        if (item != null) existingItems.put(item);
                    }
                    // Both values are clamped to at least 1. The scroll listener loads more only
                    // while currentPage6 < selectedTabIndex. Example: page 2 of 3 allows one more
                    // load, and totalPages 0 becomes 1, which stops loading.
                    activity.currentPage6 = Math.max(1, pagination.page);
                    activity.selectedTabIndex = Math.max(1, pagination.totalPages);
                    JSONObject merged = new JSONObject();
                    try {
                        merged.put("tab", "history").put("history_ready", true)
                                .put("items", existingItems)
                                .put("pagination", MainActivity.makePagination(activity.currentPage6, activity.selectedTabIndex, pagination.total));
                    }
                    catch (Exception ignored) {}
                    activity.historyResult = merged;
                    // The merged result is always stored, but it is only rendered when the history
                    // tab is the one selected.
                    if ("history".equals(activity.historySort)) activity.showRequestTab("history", false);
                    break;
                }
            case 3: {
                    JSONObject body = (JSONObject) target;
                    JSONArray newItems = MainActivity.itemsOrEmpty(body);
                    // If unread_count is missing, the previous unread value in pageIndex is kept.
                    int unread = body.optInt("unread_count", activity.pageIndex);
                    Pagination pagination = ((ApiPayload) source).getPagination();
                    activity.isDownloadActive = false;
                    activity.hasMore = false;
                    activity.pageIndex = Math.max(0, unread);
                    JSONArray items = flag && activity.lastFeed != null
                                ? MainActivity.itemsOrEmpty(activity.lastFeed)
                                : new JSONArray();
                    for (int i = 0; i < newItems.length(); i++) {
                        JSONObject item = newItems.optJSONObject(i);
                        if (item != null) items.put(item);
                    }
                    // The scroll listener keeps loading notifications only while currentPage4 <
                    // listLimit.
                    activity.currentPage4 = Math.max(1, pagination.page);
                    activity.listLimit = Math.max(1, pagination.totalPages);
                    JSONObject merged = new JSONObject();
                    try {
                        merged.put("items", items)
                                .put("unread_count", activity.pageIndex)
                                .put("pagination", MainActivity.makePagination(activity.currentPage4, activity.listLimit, pagination.total));
                    }
                    catch (Exception ignored) {}
                    activity.renderNotifications(merged);
                    break;
                }
            default: {
                    TextView button = (TextView) source;
                    // The button's style goes back to the state before the failed action (the
                    // inverse of flag).
                    button.setEnabled(true);
                    activity.applyToggleStyle2(button, !flag);
                    String message = flag ? "افزودن آیتم به لیست ناموفق بود." : "حذف آیتم از لیست ناموفق بود.";
                    activity.showMessage(3, MainActivity.firstNonEmpty((String) target, message));
                    break;
                }
        }
    }
}
