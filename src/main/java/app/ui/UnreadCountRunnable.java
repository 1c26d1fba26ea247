/*
 * Serves two UI-thread jobs, chosen by the constructor used. The form with JSON arguments (kind 0)
 * applies a freshly loaded conversation: it updates the activity's unread total, zeroes the
 * matching item's count in the cached list and shows the conversation. The other form (kind 1) is
 * a one-shot rescheduler for a polling runnable guarded by a shared flag. The fields are reused
 * between kinds, so state and callbacks hold different types for each.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UnreadCountRunnable implements Runnable {
    public final MainActivity activity;
    public final int count;
    public final int kind;
    public final Object state;
    public final Object callbacks;

    public UnreadCountRunnable(int count, MainActivity activity, JSONObject conversation, JSONObject openedConversation) {
        kind = 0;
        this.activity = activity;
        this.count = count;
        this.state = conversation;
        this.callbacks = openedConversation;
    }

    public UnreadCountRunnable(MainActivity activity, boolean[] activeFlag, Runnable[] delayedPolls, int delayMs) {
        this.kind = 1;
        this.activity = activity;
        this.state = activeFlag;
        this.callbacks = delayedPolls;
        this.count = delayMs;
    }

    @Override
    public final void run() {
        int delayMs = this.count;
        Object callbacks = this.callbacks;
        Object state = this.state;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                int currentUnread = ((JSONObject) state).optInt("unread_count", 0);
                JSONObject openedConversation = (JSONObject) callbacks;
                // -1 marks a reply that has no unread_count, so a missing value is kept apart from
                // a real 0.
                int serverUnread = openedConversation.optInt("unread_count", -1);
                int safeConversationId = Math.max(0, this.count);
                int safeCurrentUnread = Math.max(0, currentUnread);
                if (serverUnread >= 0) {
                    activity.retryCount4 = Math.max(0, serverUnread);
                } else if (safeCurrentUnread > 0) {
                    activity.retryCount4 = Math.max(0, activity.retryCount4 - 1);
                }
                // An id of 0 or less skips the list update; otherwise the first item whose id
                // matches is zeroed and the search stops.
                if (activity.detailData != null && safeConversationId > 0) {
                    JSONArray list = MainActivity.itemsOf(activity.detailData);
                    for (int idx = 0; idx < list.length(); idx++) {
                        JSONObject item = list.optJSONObject(idx);
                        if (item != null && item.optInt("id", 0) == safeConversationId) {
                            try {
                                item.put("unread_count", 0);
                            } catch (Exception ignored) {
                            }
                            break;
                        }
                    }
                    try {
                        // The cached list's total is then rewritten from retryCount4, whether or
                        // not a matching item was found.
                        activity.detailData.put("unread_count", activity.retryCount4);
                    } catch (Exception ignored) {
                    }
                }
                activity.refreshNavigationTabs();
                activity.showConversation(openedConversation);
                return;
            }
            default: {
                boolean[] activeFlag = (boolean[]) state;
                // Clearing the flag means each true value yields a single reschedule; later runs
                // do nothing until something sets the flag again.
                if (activeFlag[0]) {
                    activeFlag[0] = false;
                    // Removing before posting keeps duplicate posts of the slot-0 runnable from
                    // stacking. The slot is read at run time, so the runnable can be stored after
                    // this object is created.
                    activity.mainHandler.removeCallbacks(((Runnable[]) callbacks)[0]);
                    activity.mainHandler.postDelayed(((Runnable[]) callbacks)[0], delayMs);
                }
                return;
            }
        }
    }
}
