/*
 * Runs on the UI thread after a follow-list page arrives. It clears the loading guards, merges the
 * new items into the shown list or replaces it, and renders a state built from base plus the list
 * fields. showFollowList receives a state whose loading and error are false, with the merged items
 * and the given pagination.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaginatedItemsUpdater implements Runnable {
    public final MainActivity activity;

    public final JSONObject base;

    public final JSONArray items;

    public final JSONObject pagination;

    public final String direction;

    public final boolean keepExisting;
  public PaginatedItemsUpdater(MainActivity activity, String direction, JSONObject base, JSONArray items, JSONObject pagination, boolean keepExisting) {
            this.activity = activity;
            this.direction = direction;
            this.base = base;
            this.items = items;
            this.pagination = pagination;
            this.keepExisting = keepExisting;
        }

    @Override
    public final void run() {
        // Clearing busy and isRefreshing reopens the member_follow_list guard in
        // ScrollPaginationListener, so further pages can load.
        activity.busy = false;
        activity.isRefreshing = false;
        activity.setFollowListLoading(false);
        // при догрузке добавляем новые элементы к уже показанным
        JSONArray total = keepExisting && activity.pendingPayload != null ? MainActivity.itemsOf2(activity.pendingPayload) : new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) total.put(item);
        }
        // A null base starts an empty state. Any base keys named direction, loading, error, items
        // or pagination are replaced below.
        JSONObject next = base == null ? new JSONObject() : MainActivity.copyJson(base);
        try {
            next.put("direction", MainActivity.normalizeDirection(direction));
            next.put("loading", false);
            next.put("error", false);
            next.put("items", total);
            // If pagination is null, org.json's put removes the key instead of storing a null.
            next.put("pagination", pagination);
        } catch (Exception ignored) {
        }
        activity.showFollowList(next);
    }

}
