/*
 * Runnable that carries one of five jobs for the main activity, chosen by mode. The number,
 * payload and extra fields mean something different in each mode and are cast when the job runs.
 * Mode 0 fetches the home sections, compares their signature with the starting state and posts a
 * ResultUpdateTask2 to the UI thread. Modes 1 to 3 change activity fields and views directly: they
 * append notifications, reschedule a debounced runnable, or sync ticket unread counts. Any other
 * mode forwards to MainActivity.handleViewAction.
 */
package app.movie.tasks;

import android.view.View;

import app.api.ApiAdapter;
import app.api.HomeSections;
import app.api2.ApiClient;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActivityRunnable implements Runnable {

    public final int mode;

    public final MainActivity activity;
    public final int number;
    public final Object payload;
    public final Object extra;

    /**
     * Both constructors fill the same fields and differ only in where number sits in the argument
     * list; n picks the branch that run() takes.
     */
    public ActivityRunnable(MainActivity activity, int number, Object payload, Object extra, int n) {
        this.mode = n;
        this.activity = activity;
        this.number = number;
        this.payload = payload;
        this.extra = extra;
    }

    public ActivityRunnable(MainActivity activity, Object payload, Object extra, int number, int n) {
        this.mode = n;
        this.activity = activity;
        this.payload = payload;
        this.extra = extra;
        this.number = number;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                ApiAdapter api = (ApiAdapter) this.payload;
                HomeSections startState = (HomeSections) this.extra;
                int generation = this.number;
                // If the fetch throws or the JSON has no sections array, response stays null and
                // hasUpdate stays false, and the UI task is still posted with that null.
                HomeSections response = null;
                boolean hasUpdate = false;
                try {
                    HomeSections home = api.getHomeSections();
                    try {
                        if (((JSONObject) home.json).optJSONArray("sections") != null) {
                            // An update is flagged only when the signatures of the old and new
                            // sections, under the same generation, differ.
                            hasUpdate = !MainActivity.homeSignature(startState, generation)
                                    .equals(MainActivity.homeSignature(home, generation));
                            response = home;
                        }
                    } catch (Exception e) {
                        // an unreadable response is still handed on, flagged as unchanged
                        response = home;
                    }
                } catch (Exception ignored) {
                }
                // Posted on every path, so the UI side always gets a callback, with a null
                // response on failure.
                mainActivity.runOnUiThread(new ResultUpdateTask2(
                        mainActivity, startState, api, generation, response, hasUpdate));

            }
            break;
            case 1:
                // results are dropped when the user or the client changed in the meantime
                if (!this.activity.isDestroyed() && number == this.activity.notificationsUserId
                        && this.number == this.activity.sessionStore.getSessionOrEmpty().userId
                        && (ApiClient) this.payload == this.activity.notificationsApi) {
                    // Null entries are skipped, the rest are appended after the notifications
                    // already held, and the list is redrawn once at the end.
                    for (int i2 = 0; i2 < ((JSONArray) this.extra).length(); i2++) {
                        JSONObject notification = ((JSONArray) this.extra).optJSONObject(i2);
                        if (notification != null) {
                            this.activity.notificationItems.add(notification);
                        }
                    }
                    this.activity.renderNotifications();
                }
                break;
            case 2: {
                MainActivity mainActivity = this.activity;
                // flags[0] acts as a one-shot gate. The first run clears it, removes any queued
                // post of runnables[0] and re-posts it after delay milliseconds, so only one post
                // is queued. Later runs do nothing until the flag is set again.
                boolean[] flags = (boolean[]) this.payload;
                Runnable[] runnables = (Runnable[]) this.extra;
                int delay = this.number;
                if (flags[0]) {
                    flags[0] = false;
                    mainActivity.mainHandler.removeCallbacks(runnables[0]);
                    mainActivity.mainHandler.postDelayed(runnables[0], delay);
                }
            }
            break;
            case 3: {
                MainActivity mainActivity = this.activity;
                JSONObject inserted = (JSONObject) this.payload;
                JSONObject statusJson = (JSONObject) this.extra;
                int ticketId = this.number;
                int unreadBefore = inserted.optInt("unread_count", 0);
                // -1 means the status JSON reported no count, which is kept apart from a reported
                // zero.
                int unreadReported = statusJson.optInt("unread_count", -1);
                int myTicketId = Math.max(0, ticketId);
                int delta = Math.max(0, unreadBefore);
                // A reported count always wins. Otherwise the local total drops by one, clamped at
                // zero, when the inserted ticket had unread items. Example: local 4 with nothing
                // reported and unreadBefore 2 gives 3; a reported 0 gives 0.
                if (unreadReported >= 0) {
                    mainActivity.ticketsUnreadCount = Math.max(0, unreadReported);
                } else if (delta > 0) {
                    mainActivity.ticketsUnreadCount = Math.max(0, mainActivity.ticketsUnreadCount - 1);
                }
                JSONObject cache = mainActivity.ticketsCache;
                // The cache is patched only when it exists and the id is positive; the first
                // ticket with that id has its count zeroed and the search stops.
                if (cache != null && myTicketId > 0) {
                    JSONArray tickets = MainActivity.ticketsOf(cache);
                    for (int i = 0; i < tickets.length(); i++) {
                        JSONObject ticket = tickets.optJSONObject(i);
                        if (ticket != null && ticket.optInt("id", 0) == myTicketId) {
                            try {
                                ticket.put("unread_count", 0);
                            } catch (Exception ignored) {
                            }
                            break;
                        }
                    }
                    // Keeps the cache's top-level count equal to the activity's counter.
                    try {
                        mainActivity.ticketsCache.put("unread_count", mainActivity.ticketsUnreadCount);
                    } catch (Exception ignored) {
                    }
                }
                // The badge refresh and status apply run whether or not the cache was patched.
                mainActivity.updateTicketsBadge();
                mainActivity.applyTicketStatus(statusJson);
            }
            break;
            default:
                MainActivity.handleViewAction(this.activity, (String) this.payload, (View) this.extra, this.number);
                break;
        }
    }
}
