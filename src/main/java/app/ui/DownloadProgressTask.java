/*
 * A Runnable whose action picks one of five jobs that share two int arguments, and the meaning of
 * those arguments changes with the action. Cases 0 and 1 refresh the downloads view and report
 * counts. Case 2 fetches a page through apiClient3 and merges it into activity.downloadPageData.
 * Case 3 calls reportItem and flags the matching items. The default restores a scroll offset.
 * Cases 2 and 3 hand their results to the UI thread through runOnUiThread, while the other cases
 * act on the activity directly.
 */
package app.ui;

import android.view.View;

import app.api2.ApiPayload;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadProgressTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final int primaryValue;
    public final int secondaryValue;

    public DownloadProgressTask(MainActivity activity, int primaryValue, int secondaryValue, int action) {
        this.action = action;
        this.activity = activity;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        int secondaryValue = this.secondaryValue;
        int primaryValue = this.primaryValue;
        switch (this.action) {
            case 0:
                {
                    // The downloads view is refreshed before any message, whatever the counts.
                    activity.refreshDownloadsIfActive();
                    // A zero or negative primaryValue gives the first message. A positive
                    // primaryValue with a positive secondaryValue, such as 3 and 1, gives a
                    // message that includes both counts.
                    if (primaryValue <= 0) {
                        activity.showMessage(1, "\u0644\u06cc\u0646\u06a9 \u062c\u062f\u06cc\u062f\u06cc \u0628\u0631\u0627\u06cc \u0627\u0641\u0632\u0648\u062f\u0646 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.");
                    } else if (secondaryValue > 0) {
                        activity.showMessage(2, primaryValue
                                + " \u0641\u0627\u06cc\u0644 \u0628\u0647 \u0635\u0641 \u062f\u0627\u0646\u0644\u0648\u062f \u0627\u0636\u0627\u0641\u0647 \u0634\u062f. "
                                + secondaryValue + " \u0642\u0633\u0645\u062a \u0622\u0645\u0627\u062f\u0647 \u0646\u0634\u062f.");
                    } else {
                        activity.showMessage(2, primaryValue
                                + " \u0641\u0627\u06cc\u0644 \u0628\u0647 \u0635\u0641 \u062f\u0627\u0646\u0644\u0648\u062f \u0627\u0636\u0627\u0641\u0647 \u0634\u062f.");
                    }
                    return;
                }
            case 1:
                {
                    // Mode 0 is MODE_PRIVATE. The current time is stored before the refresh so the
                    // timestamp is saved even if later steps fail.
                    activity.getSharedPreferences("almas_downloader_prefs", 0).edit()
                            .putLong("last_link_refresh_at", System.currentTimeMillis()).apply();
                    activity.refreshDownloadsIfActive();
                    // The message type is 1 when primaryValue is zero or negative and 2 otherwise.
                    // The text begins with primaryValue, a slash and secondaryValue, such as 4/6.
                    activity.showMessage(primaryValue <= 0 ? 1 : 2,
                            primaryValue + "/" + secondaryValue
                            + " \u0644\u06cc\u0646\u06a9 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0634\u062f.");
                    return;
                }
            case 2:
                {
                    try {
                        ApiPayload response = activity.apiClient3.loadPage(primaryValue, secondaryValue);
                        JSONObject data = response.data;
                        // A missing data object is treated as an empty page, so the merge below
                        // still runs and keeps the existing items.
                        JSONObject page = data == null ? new JSONObject() : data;
                        JSONObject cursor = response.meta.optJSONObject("cursor");
                        JSONObject current = MainActivity.ensureJson(activity.downloadPageData);
                        // Newly loaded items come first, followed by the ones already shown.
                        JSONArray merged = new JSONArray();
                        JSONArray newItems = page.optJSONArray("items");
                        if (newItems != null) {
                            for (int index = 0; index < newItems.length(); index++) {
                                merged.put(newItems.opt(index));
                            }
                        }
                        JSONArray currentItems = current.optJSONArray("items");
                        if (currentItems != null) {
                            for (int index = 0; index < currentItems.length(); index++) {
                                merged.put(currentItems.opt(index));
                            }
                        }
                        // The merged array replaces items in the same object taken from
                        // downloadPageData; for example, 2 new items and 3 existing ones give 5.
                        current.put("items", merged);
                        MainActivity.putIntArray("cursor", current, cursor);
                        // The flag is cleared on both the success and the failure path, so this
                        // task never leaves it set.
                        activity.isLoadingOlder = false;
                        // The merged object goes to ActionTask2 action 23 on the UI thread.
                        activity.runOnUiThread(new ActionTask2(activity, current, 23));
                    } catch (Exception e) {
                        activity.isLoadingOlder = false;
                        activity.runOnUiThread(new ActionRunnable(activity, 11));
                    }
                    return;
                }
            case 3:
                {
                    try {
                        activity.apiClient3.reportItem(primaryValue);
                        JSONObject data = MainActivity.ensureJson(activity.downloadPageData);
                        JSONArray items = data.optJSONArray("items");
                        if (items != null) {
                            for (int index = 0; index < items.length(); index++) {
                                JSONObject item = items.optJSONObject(index);
                                // Every item with a matching id is flagged, not just the first. An
                                // item without an id defaults to 0 and so never matches a positive
                                // id.
                                if (item != null && item.optInt("id", 0) == primaryValue) {
                                    item.put("is_reported", true);
                                }
                            }
                        }
                        // secondaryValue is stored as restore_scroll_y in the same object before
                        // it is handed to ActionTask2 action 26.
                        data.put("restore_scroll_y", secondaryValue);
                        activity.runOnUiThread(new ActionTask2(activity, data, 26));
                    } catch (Exception e) {
                        // reportItem runs before any item is flagged, so if it throws, the local
                        // data is left unflagged.
                        activity.runOnUiThread(new SuccessTask(activity, 2));
                    }
                    return;
                }
            default:
                {
                    MainActivity target = this.activity;
                    // In this branch primaryValue is a scroll offset and secondaryValue is the
                    // earlier bottom of the content.
                    View child = target.scrollView.getChildAt(0);
                    int offset = this.primaryValue;
                    // With no child there is no content height to compare, so the offset is
                    // applied through the activity's own scrollTo.
                    if (child == null) {
                        target.scrollTo(offset);
                    } else {
                        int bottom = child.getBottom();
                        int previousBottom = this.secondaryValue;
                        // Content growth past the earlier bottom is added to the offset, clamped
                        // at 0. For example, bottom 2400, previous 2000 and offset 500 give 400
                        // and a scroll to 900; if the content shrank, the scroll goes to 500.
                        int remaining = Math.max(0, bottom - previousBottom);
                        target.scrollView.scrollTo(0, offset + remaining);
                        // LoadDetailsTask action 2 runs 60 ms later with the same three numbers,
                        // giving a second pass after layout.
                        target.scrollView.postDelayed(new LoadDetailsTask(target, remaining, previousBottom, offset, 2), 60L);
                    }
                    return;
                }
        }
    }
}
