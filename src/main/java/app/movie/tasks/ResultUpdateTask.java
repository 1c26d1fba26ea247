/*
 * Runnable that applies the outcome of a background request to MainActivity. The mode selects one
 * of five updates, and payload, data and flag mean different things in each. Mode 0 applies a like
 * toggle to a post. Modes 1 and 3 merge a fetched history or notifications page into the
 * activity's cached data. Mode 2 shows a load error. Any other mode restores a list button after a
 * failed add or remove. Both constructors set the same fields; only their parameter order differs.
 */
package app.movie.tasks;

import android.widget.TextView;

import app.api2.ApiPayload;
import app.api2.Pagination;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResultUpdateTask implements Runnable {
    public final int mode;
    public final boolean flag;
    public final Object payload;
    public final Object data;
    public final MainActivity activity;
    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final JSONObject target = (JSONObject) this.payload;
                final JSONObject state = target.optJSONObject("member_state");
                JSONObject s =  state;
                // A post without member_state gets a new object attached, so the writes below land
                // inside the post itself.
                if (s == null) {
                    s = new JSONObject();
                    try {
                        target.put("member_state", s);
                    } catch (Exception ignored) {
                    }
                }
                final boolean next = !this.flag;
                final int optInt = s.optInt("likes_count", 0);
                // Flag is the old liked state, so the local count moves against it: 5 with flag
                // true becomes 4. A likes_count present in data overrides this estimate.
                final int currentLikes = optInt + (this.flag ? -1 : 1);
                final int likes = ((JSONObject) this.data).optInt("likes_count", currentLikes);
                try {
                    s.put("is_liked", next);
                    // A negative count is stored as 0.
                    s.put("likes_count", Math.max(0, likes));
                } catch (Exception ignored) {
                }
                this.activity.updatePost(target);
                if (this.activity.likesCountView != null) {
                    this.activity.likesCountView.setText(String.valueOf(s.optInt("likes_count", 0)));
                }
                this.activity.showToast(2, this.flag ? "لایک حذف شد." : "پست لایک شد.");
                break;
            }
            case 1: {

                final ApiPayload response = (ApiPayload) this.data;
                final Pagination p = response.getPagination();
                activity.historyLoading = false; activity.historyLoadingMore = false;
                // With flag set, new items are appended to the array stored in historyData,
                // changing it in place. Otherwise the list starts empty and replaces the cache. A
                // missing items array also starts empty.
                final JSONArray items = this.flag && activity.historyData != null ? activity.historyData.optJSONArray("items") : new JSONArray();
                final JSONArray current = items != null ? items : new JSONArray();
                for (int i = 0; i < ((JSONArray) this.payload).length(); i++) {
                    final JSONObject itemObj = ((JSONArray) this.payload).optJSONObject(i);
                    if (itemObj != null) current.put(itemObj);
                }
                // Page and total pages are kept at least 1, so a reported 0 total pages is stored
                // as 1.
                activity.historyPage = Math.max(1, p.page); activity.historyTotalPages = Math.max(1, p.totalPages);
                final JSONObject dataObj = new JSONObject();
                try {
                    dataObj.put("tab", "history"); dataObj.put("history_ready", true); dataObj.put("items", current);
                    dataObj.put("pagination", MainActivity.paginationJson(activity.historyPage, activity.historyTotalPages, p.total));
                } catch (Exception ignored) { }
                activity.historyData = dataObj;
                // historyData is always replaced, but the tab is redrawn only when history is the
                // current request tab.
                if ("history".equals(activity.requestTab)) activity.showRequestTab("history", false);
                break;
            }
            case 2: {

                // Payload is passed through to showLoadError, and data is the message, with a
                // fixed failure text given to messageOr as fallback.
                this.activity.showLoadError((String) this.payload, MainActivity.messageOr((String) this.data, "دریافت اطلاعات ناموفق بود."), this.flag);
                break;
            }
            case 3: {
                final JSONObject data = (JSONObject) this.payload;
                final JSONArray items2 = MainActivity.notificationItems(data);
                // The unread count falls back to the activity's current value when the response
                // omits it, and is clamped at 0.
                final int unread = data.optInt("unread_count", this.activity.unreadCount);
                final ApiPayload p = (ApiPayload) this.data;
                final Pagination pg = p.getPagination();
                activity.notificationsLoading = this.activity.notificationsLoadingMore = false;
                activity.unreadCount = Math.max(0, unread);
                // As in mode 1, flag appends to the cached notification items; without it the list
                // starts empty.
                final JSONArray current = this.flag && activity.notificationsData != null ? MainActivity.notificationItems(this.activity.notificationsData) : new JSONArray();
                for (int i = 0; i < items2.length(); i++) {
                    final JSONObject i2 = items2.optJSONObject(i);
                    if (i2 != null) current.put(i2);
                }
                activity.notificationsPage = Math.max(1, pg.page); activity.notificationsTotalPages = Math.max(1, pg.totalPages);
                final JSONObject out = new JSONObject();
                try {
                    out.put("items", current); out.put("unread_count", activity.unreadCount);
                    out.put("pagination", MainActivity.paginationJson(activity.notificationsPage, activity.notificationsTotalPages, pg.total));
                } catch (Exception ignored) { }
                this.activity.showNotifications(out);
                break;
            }
            default: {

                final TextView mb = (TextView) this.payload;
                mb.setEnabled(true);
                // Flag true means an add failed, so the button is set to the not-added state and
                // the add-failure text is the fallback. Flag false means a remove failed, and both
                // are reversed.
                this.activity.setListButtonState(mb, !this.flag);
                this.activity.showToast(3, MainActivity.messageOr((String) this.data, this.flag ? "افزودن آیتم به لیست ناموفق بود." : "حذف آیتم از لیست ناموفق بود."));
                break;
            }
        }
    }

    public ResultUpdateTask(final MainActivity activity, final Object data, final Object data2, final boolean flag, final int n) {
        mode = n;
        this.activity = activity;
        this.payload = data;
        this.data = data2;
        this.flag = flag;
    }

    public ResultUpdateTask(final MainActivity activity, final Object o, final boolean b, final Object o2, final int n) {
        this.mode = n;
        this.activity = activity;
        this.payload = o;
        this.flag = b;
        this.data = o2;
    }
}
