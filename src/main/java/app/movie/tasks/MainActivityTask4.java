/*
 * Groups many small host-activity jobs behind one Runnable, with kind choosing the branch. Some
 * kinds just call a host method; others make an API request, replace a null data object with an
 * empty one, and post the result through runOnUiThread inside another task whose numeric kind
 * picks the handler. Most request branches post API errors and other failures through separate
 * tasks, and two branches drop failures silently. Two kinds are disk housekeeping: clearing
 * download logs under a shared lock and deleting partial download files no queued entry owns.
 */
package app.movie.tasks;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.AccountData;
import app.api2.ApiClient;
import app.api2.ApiError;
import app.api2.ApiPayload;
import app.api2.ApiResponseException;
import app.downloads.queue.DownloadLog;

/**
 * Unknown kind values fall to the default branch, which fetches the notification unread count.
 */
public final class MainActivityTask4 implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityTask4(MainActivity mainActivity, int kind) {
        this.kind = kind;
        activity = mainActivity;
    }

    @Override
    public final void run() {
        // The constant 1, used both as the ActionTask4 kind for conversations and as the set value
        // of the messaging-disabled flag.
        int one = 1;
        switch (this.kind) {
            // Loads page 1 of the latest feed with the current filter; case 1 is identical apart
            // from the feed name.
            case 0: {
                MainActivity host = this.activity;
                host.loadFeed("latest", host.feedFilter, 1, false, true, false);
                return;
            }
            case 1: {
                MainActivity host = this.activity;
                host.loadFeed("top", host.feedFilter, 1, false, true, false);
                return;
            }
            case 2: {
                MainActivity host = this.activity;
                try {
                    // Keeps the checked-exception catch below valid
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    // Requests 20 conversations; the pagination object from the response meta is
                    // copied into data before the UI task gets it.
                    ApiPayload postJson = host.api.fetchConversations(20);
                    JSONObject data = postJson.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    MainActivity.putObject("pagination", data, postJson.meta.optJSONObject("pagination"));
                    host.runOnUiThread(new ActionTask4(host, data, one));
                    return;
                } catch (ApiResponseException e) {
                    String message = host.describeError(e, "\u062f\u0631\u06cc\u0627\u0641\u062a \u06af\u0641\u062a\u06af\u0648\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                    ApiError apiError = e.error;
                    // Set only when the API error code is messaging_disabled; a null error leaves
                    // it 0.
                    int flag = apiError != null && "messaging_disabled".equals(apiError.code) ? one : 0;
                    host.runOnUiThread(new ErrorCallbackTask(host, flag != 0, message));
                    return;
                } catch (Exception e) {
                    host.runOnUiThread(new MainActivityTask3(host, 12));
                    return;
                }
            }
            case 3: {
                MainActivity host = this.activity;
                // Refreshes only while the downloads screen is current; elsewhere the task does
                // nothing.
                if ("downloads".equals(host.currentScreen)) {
                    host.refreshDownloads();
                    return;
                }
                return;
            }
            // Cases 4 to 7 each select a tab by its key.
            case 4:
                this.activity.selectTab("default");
                return;
            case 5:
                this.activity.selectTab("mine");
                return;
            case 6:
                this.activity.selectTab("public");
                return;
            case 7:
                this.activity.selectTab("liked");
                return;
            case 8:
                this.activity.reloadCurrentTab();
                return;
            case 9:
                this.activity.refreshToolbar();
                return;
            case 10:
                this.activity.updateNavigation();
                return;
            case 11: {
                MainActivity host = this.activity;
                host.refreshLayout();
                // A second layout pass (kind 17) is posted 80 ms later on the root view; without a
                // root view only the first pass happens.
                View view = host.layoutRoot;
                if (view != null) {
                    view.postDelayed(new MainActivityTask4(host, 17), 80L);
                    return;
                }
                return;
            }
            case 12: {
                MainActivity host = this.activity;
                Context applicationContext = host.getApplicationContext();
                // Both directories are cleaned while holding DownloadLog.lock, so the cleanup does
                // not interleave with other code synchronizing on it; the external directory is
                // skipped when unavailable.
                synchronized (DownloadLog.lock) {
                    DownloadLog.cleanLogs(applicationContext.getFilesDir());
                    File externalFilesDir = applicationContext.getExternalFilesDir(null);
                    if (externalFilesDir != null) {
                        DownloadLog.cleanLogs(externalFilesDir);
                    }
                }
                return;
            }
            case 13: {
                MainActivity host = this.activity;
                try {
                    File file = new File(host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "download-temp");
                    if (file.isDirectory()) {
                        // Temp files still owned by a queued download must survive
                        HashSet expectedNames = new HashSet();
                        // For each queued entry three names are kept: its video temp file, that
                        // file's name plus .segments.json, and its subtitle temp file; e.g. a
                        // video temp named v keeps v and v.segments.json.
                        JSONArray items = host.getDownloadItems();
                        for (int index = 0; index < items.length(); index++) {
                            JSONObject entry = items.optJSONObject(index);
                            if (entry != null) {
                                File videoFile = host.tempFileFor(entry.optString("key", ""), entry.optJSONObject("video"), false);
                                expectedNames.add(videoFile.getName());
                                expectedNames.add(new File(videoFile.getAbsolutePath() + ".segments.json").getName());
                                expectedNames.add(host.tempFileFor(entry.optString("key", ""), entry.optJSONObject("subtitle_asset"), true).getName());
                            }
                        }
                        File[] listFiles = file.listFiles();
                        if (listFiles != null) {
                            int length = listFiles.length;
                            for (int fileIndex = 0; fileIndex < length; fileIndex++) {
                                File candidate = listFiles[fileIndex];
                                // Only files ending in .part or .part.segments.json are
                                // candidates; other files and subdirectories are left alone, and a
                                // failed delete is logged while the loop carries on.
                                if (candidate != null && candidate.isFile() && (candidate.getName().endsWith(".part") || candidate.getName().endsWith(".part.segments.json"))) {
                                    if (!expectedNames.contains(candidate.getName())) {
                                        if (!candidate.delete()) {
                                            DownloadLog.logWarning(host, "delete_orphan_temp_failed");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return;
                } catch (Exception e) {
                    DownloadLog.logError(host, "clear_orphan_temp_failed", e);
                    return;
                }
            }
            case 14:
                this.activity.syncState();
                return;
            case 15:
                this.activity.updateViews();
                return;
            case 16: {
                MainActivity host = this.activity;
                // The notice appears only if the activity is alive and still on the card-to-card
                // wallet screen, so a late run after leaving that screen shows nothing.
                if (!host.isDestroyed() && "wallet_card_to_card".equals(host.currentScreen)) {
                    host.showMessage(3, "\u0630\u062e\u06cc\u0631\u0647\u0654 \u067e\u06cc\u0634\u200c\u0646\u0648\u06cc\u0633 \u0631\u0633\u06cc\u062f \u0645\u0645\u06a9\u0646 \u0646\u0634\u062f. \u0641\u0636\u0627\u06cc \u0622\u0632\u0627\u062f \u062d\u0627\u0641\u0638\u0647 \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f.");
                    return;
                }
                return;
            }
            case 17:
                this.activity.refreshLayout();
                return;
            case 18: {
                MainActivity host = this.activity;
                try {
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    // The device list is marked loaded and error-free before being posted as
                    // ActionTask4 kind 16; API errors post their text through MainTask kind 20,
                    // any other failure a MainActionRunnable kind 18.
                    ApiPayload response = ((ApiClient) host.api.client).get("/me/devices");
                    JSONObject data = response.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    data.put("loading", false);
                    data.put("error", false);
                    host.runOnUiThread(new ActionTask4(host, data, 16));
                    return;
                } catch (ApiResponseException e) {
                    String message = host.errorText(e);
                    host.runOnUiThread(new MainTask(20, message, host));
                    return;
                } catch (Exception e) {
                    host.runOnUiThread(new MainActionRunnable(host, 18));
                    return;
                }
            }
            case 19: {
                MainActivity host = this.activity;
                try {
                    // Marks all notifications read with a POST whose body sets all to true; any
                    // failure, API or not, takes the same MainActionRunnable kind 4 path.
                    ApiPayload request = ((ApiClient) host.api.client).request("POST", "/me/notifications/read-all", true, new JSONObject().put("all", true));
                    JSONObject data = request.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    host.runOnUiThread(new ActionTask4(host, data, 12));
                    return;
                } catch (Exception e) {
                    host.runOnUiThread(new MainActionRunnable(host, 4));
                    return;
                }
            }
            case 20:
                this.activity.showPage(4);
                return;
            case 21: {
                MainActivity host = this.activity;
                try {
                    // Account data is loaded first: an empty item list or name array falls back to
                    // the defaults, and a failed fetch uses the defaults outright. Only if the
                    // defaults themselves throw does the task stop before the profile request.
                    AccountData payload = host.api.fetchAccountData();
                    List list = payload.items;
                    String[] names = payload.names();
                    host.accountItems = list.isEmpty() ? AccountData.defaults().items : list;
                    host.accountNames = names.length == 0 ? AccountData.defaultNames() : names;
                } catch (Exception e) {
                    try {
                        host.accountItems = AccountData.defaults().items;
                        host.accountNames = AccountData.defaultNames();
                    } catch (Exception fallbackError) {
                        host.runOnUiThread(new MainActivityTask3(host, 26));
                        return;
                    }
                }
                try {
                    // The profile is fetched however the account data was obtained; its failure
                    // posts the same MainActivityTask3 kind 26 as a failed fallback.
                    ApiPayload response = ((ApiClient) host.api.client).get("/me");
                    JSONObject data = response.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    host.runOnUiThread(new ActionTask4(host, data, 5));
                    return;
                } catch (Exception e) {
                    host.runOnUiThread(new MainActivityTask3(host, 26));
                    return;
                }
            }
            case 22: {
                MainActivity host = this.activity;
                View childAt = host.scrollView.getChildAt(0);
                if (childAt != null) {
                    // Scroll target is the child's bottom minus the viewport height, floored at 0;
                    // e.g. bottom 1500 and height 600 give 900, while a child shorter than the
                    // view gives 0. A follow-up runs 80 ms later.
                    int max = Math.max(0, childAt.getBottom() - host.scrollView.getHeight());
                    host.scrollView.smoothScrollTo(0, max);
                    host.scrollView.postDelayed(new MainActionRunnable(host, 20), 80L);
                    return;
                }
                return;
            }
            case 23: {
                MainActivity host = this.activity;
                try {
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    ApiPayload response = host.api.fetchLikedItems();
                    JSONObject data = response.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // Liked items are wrapped in a list state built from the keys liked and
                    // publish, two false flags, an empty string and the response pagination before
                    // reaching the UI.
                    host.runOnUiThread(new ActionTask4(host, MainActivity.buildListState("liked", "publish", false, false, "", MainActivity.extractItems(data), response.meta.optJSONObject("pagination")), 13));
                    return;
                } catch (ApiResponseException e) {
                    String message = host.errorText(e);
                    host.runOnUiThread(new MainTask(11, message, host));
                    return;
                } catch (Exception e) {
                    host.runOnUiThread(new MainActionRunnable(host, 6));
                    return;
                }
            }
            case 24: {
                MainActivity host = this.activity;
                try {
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    // Same error split as cases 18 and 23: API errors post their message through
                    // MainTask, any other failure a MainActionRunnable.
                    ApiPayload response = host.api.fetchStatus();
                    JSONObject data = response.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    host.runOnUiThread(new ActionTask4(host, data, 15));
                    return;
                } catch (ApiResponseException e) {
                    String message = host.errorText(e);
                    host.runOnUiThread(new MainTask(16, message, host));
                    return;
                } catch (Exception e) {
                    host.runOnUiThread(new MainActionRunnable(host, 15));
                    return;
                }
            }
            case 25:
                this.activity.applyPendingState();
                return;
            case 26:
                this.activity.restoreScroll();
                return;
            case 27: {
                MainActivity host = this.activity;
                try {
                    // A single conversation is enough to read unread_count; a negative or missing
                    // count becomes 0, and on failure nothing is posted.
                    ApiPayload response = host.api.fetchConversations(1);
                    JSONObject data = response.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    int unread = Math.max(0, data.optInt("unread_count", 0));
                    host.runOnUiThread(new UiTask(unread, 5, host));
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 28: {
                MainActivity host = this.activity;
                try {
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    ApiPayload response = ((ApiClient) host.api.client).get("/me/notifications/settings");
                    JSONObject data = response.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // settings is null when the response lacks it and is passed on as it is.
                    JSONObject settings = data.optJSONObject("settings");
                    host.runOnUiThread(new ActionTask4(host, settings, 4));
                    return;
                } catch (ApiResponseException e) {
                    String message = host.errorText(e);
                    host.runOnUiThread(new MainTask(4, message, host));
                    return;
                } catch (Exception e) {
                    host.runOnUiThread(new MainActivityTask3(host, 25));
                    return;
                }
            }
            default: {
                MainActivity host = this.activity;
                try {
                    // Same pattern as case 27 for notifications, called with arguments 1 and 1 and
                    // posting UiTask kind 6.
                    ApiPayload response = host.api.fetchNotifications(1, 1);
                    JSONObject data = response.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    int unread = Math.max(0, data.optInt("unread_count", 0));
                    host.runOnUiThread(new UiTask(unread, 6, host));
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}
