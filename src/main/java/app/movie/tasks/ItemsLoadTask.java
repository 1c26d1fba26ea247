/*
 * Binds a loaded page of items to a comment list on the activity, provided the list is still
 * waiting for the request identified by token. The constructor taking a JSONObject leads to the
 * default branch, which takes the items array out of the response and also passes on the whole
 * response. The constructor taking a JSONArray leads to kind 0, which passes the array directly
 * with no response object. Both branches forward keyword, paging, limit and flags to bindItems
 * unchanged.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import app.ui.widget.CommentListView;

public final class ItemsLoadTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final CommentListView tab;
    public final int index;
    public final org.json.JSONObject json;
    public final int page;
    public final Object data;
    public final int count;
    public final int flags;

    public ItemsLoadTask(MainActivity activity, CommentListView tab, int token, org.json.JSONObject keyword, int paging, org.json.JSONObject requested, int limit, int flags, int kind) { this.kind = 1; this.activity = activity; this.tab = tab; this.index = token; this.json = keyword; this.page = paging; this.data = requested; this.count = limit; this.flags = flags; }
    public ItemsLoadTask(MainActivity activity, CommentListView tab, int token, org.json.JSONObject keyword, int paging, org.json.JSONArray requested, int limit, int flags) { this.kind = 0; this.activity = activity; this.tab = tab; this.index = token; this.json = keyword; this.page = paging; this.data = requested; this.count = limit; this.flags = flags; }

    @Override
    public void run() {
        final MainActivity act = this.activity;
        final CommentListView tab = this.tab;
        final int token = this.index;
        final org.json.JSONObject keyword = this.json;
        final int paging = this.page;
        final Object requested = this.data;
        final int limit = this.count;
        final int flags = this.flags;

        switch (this.kind) {
            default: {
                // A list that has moved on to another request returns false here, so a late
                // response cannot overwrite newer content.
                if (!tab.isPendingRequest(token)) {
                    return;
                }
                // A response without an items array passes null as posts.
                org.json.JSONArray posts = ((org.json.JSONObject) requested).optJSONArray("items");
                act.bindItems(tab, keyword, paging, posts, limit, (org.json.JSONObject) requested, flags);
                if (tab == act.activeList) {
                    int current = act.session.state().token;
                }
                return;
            }
            case 0:
                if (tab.isPendingRequest(token)) {
                    act.bindItems(tab, keyword, paging, (org.json.JSONArray) requested, limit, null, flags);
                }
                return;
        }
    }
}
