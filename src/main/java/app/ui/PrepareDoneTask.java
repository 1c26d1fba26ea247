/*
 * Runs one of twelve numbered actions, or a default action, chosen by kind, and casts the untyped
 * target and arg fields to whatever each action needs. The actions scroll views into sight, show
 * the soft keyboard, post results to the UI, clear old download files, mark notifications read,
 * load configuration and run one download job. The default branch loads configuration and posts a
 * new instance of kind 9 to the UI thread, so those two cases work as a pair. The download branch
 * either records the item as completed or sorts the failure into paused, cancelled, waiting for
 * network, retry scheduled or failed. It then always releases the item's bookkeeping in the
 * service and restarts queue processing.
 */
package app.ui;

import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.HashSet;

import app.bits.BitmaskSlots;
import app.downloads.queue.DownloadItem;
import app.download.DownloadHelper;
import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;
import app.api2.ApiPayload;
import app.movie.tasks.ItemSummary;
import app.movie.tasks.PlainException;
import app.movie.tasks.SampleTable;
import app.movie.tasks.StableDownloadListener;

import net.dorrorel.movie.MainActivity;
import net.dorrorel.movie.StableDownloadService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runnable that performs one of several UI or download actions, selected by {@code kind}.
 */
public final class PrepareDoneTask implements Runnable {
    /**
     * Picks the switch branch in run; any value without its own case, such as 12, falls through to
     * the default branch.
     */
    public final int kind;
    /**
     * Each case casts target and arg to different types, so a kind paired with the wrong objects
     * fails with ClassCastException when run.
     */
    public final Object target;
    public final Object arg;

    /**
     * Takes target first and arg second; for most kinds target is the activity or service that is
     * acted on.
     */
    public PrepareDoneTask(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Builds a kind 2 task, storing the view as target and the activity as arg, which is the
     * reverse of the parameter order.
     */
    public PrepareDoneTask(net.dorrorel.movie.MainActivity activity, android.view.View view) {
        this.kind = 2;
        Object tmp = activity;
        this.arg = tmp;
        this.target = view;
    }

    @Override
    public final void run() {
        // The default label sits mid-switch, but Java takes it only when no case matches, so its
        // position has no effect.
        switch (this.kind) {
            case 11: {
                StableDownloadService service = (StableDownloadService) this.target;
                try {
                    // Does nothing unless the queue mode is "queue" and the queue is marked
                    // running.
                    if ("queue".equals(DownloadQueueStore.getMode(service)) && DownloadQueueStore.isRunning(service)) {
                        service.resumeRetryWaits();
                        service.processQueue();
                    }
                } catch (Exception exception) {
                    // A failure is only logged; arg holds the item id, and a null id is written as
                    // an empty string.
                    StringBuilder append = new StringBuilder().append("item=");
                    String itemId = (String) this.arg;
                    DownloadLog.logWarning(service, "stable_download_retry_wake_failed", null, append.append(itemId != null ? itemId : "").append(", error=").append(StableDownloadService.describeError(exception)).toString());
                }
                return;
            }
            case 5: {
                MainActivity activity = (MainActivity) this.target;
                SessionTask task = (SessionTask) this.arg;
                // session must be a non-null String; an empty string skips the message but still
                // applies the update state.
                String message = (String) task.session;
                if (!message.isEmpty()) {
                    activity.showMessage(1, message);
                }
                BitmaskSlots updateState = (BitmaskSlots) task.connection;
                activity.handleUpdateState(updateState);
                return;
            }
            case 0: {
                android.graphics.Rect rect;
                View view = (View) this.target;
                android.widget.HorizontalScrollView horizontalScrollView = (android.widget.HorizontalScrollView) this.arg;
                rect = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
                // Asks the ancestors to bring the whole view on screen at once, then scrolls the
                // horizontal container so the view is centred.
                view.requestRectangleOnScreen(rect, true);
                // Centres the view, for example a container 400 wide and a view 100 wide at left
                // 500 give (400-100)/2 = 150 and a scroll to 350; a view wider than the container
                // gets inset 0, and the outer max stops the scroll from going negative.
                horizontalScrollView.smoothScrollTo(Math.max(0, view.getLeft() - Math.max(0, (horizontalScrollView.getWidth() - view.getWidth()) / 2)), 0);
                return;
            }
            case 6: {
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE, and flag 1 is
                // SHOW_IMPLICIT.
                InputMethodManager inputMethodManager = (InputMethodManager) ((MainActivity) this.target).getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput((EditText) this.arg, 1);
                }
                return;
            }
            case 2: {
                net.dorrorel.movie.MainActivity activity = (net.dorrorel.movie.MainActivity) this.arg;
                if (activity.scrollView != null) {
                    android.view.View view = (android.view.View) this.target;
                    if (view != null && view.hasFocus()) {
                        // A negative saved value means the original bottom padding has not been
                        // captured yet, so it is read once before any change to the padding.
                        if (activity.savedBottomPadding < 0) {
                            activity.savedBottomPadding = activity.scrollView.getPaddingBottom();
                        }
                        app.ui.IntPair insets = activity.getKeyboardInsets();
                        int dp = activity.dp(80);
                        int i = insets.first;
                        // A bottom inset under 80dp counts as no keyboard, and the saved padding
                        // is put back.
                        if (i < dp) {
                            activity.restoreBottomPadding();
                        } else {
                            activity.updateBottomPadding(i);
                            int[] loc = new int[2];
                            view.getLocationOnScreen(loc);
                            int fieldTop = loc[1];
                            int fieldBottom = fieldTop + view.getHeight();
                            int padding = activity.dp(36);
                            int visibleBottom = insets.second;
                            // Uses screen coordinates. For example, a visible bottom of 1200 and
                            // padding of 90 set a limit of 1110, so a field ending at 1500 scrolls
                            // the view down by 390.
                            if (fieldBottom > visibleBottom - padding) {
                                android.widget.ScrollView sv = activity.scrollView;
                                sv.smoothScrollTo(0, sv.getScrollY() + fieldBottom - (visibleBottom - padding));
                            } else {
                                // The field clears the inset line on screen, but it may still sit
                                // below the scroll view's own bottom edge, so its offset is
                                // measured from the scroll view's top.
                                int[] svLoc = new int[2];
                                activity.scrollView.getLocationOnScreen(svLoc);
                                int offsetInView = loc[1] - svLoc[1];
                                int offsetBottom = offsetInView + view.getHeight();
                                int svVisibleBottom = activity.scrollView.getHeight() - activity.dp(36);
                                if (offsetBottom > svVisibleBottom) {
                                    android.widget.ScrollView sv = activity.scrollView;
                                    sv.smoothScrollTo(0, sv.getScrollY() + offsetBottom - svVisibleBottom);
                                }
                            }
                        }
                    }
                }
                return;
            }
            default: {
                ApiService apiService = (ApiService) this.arg;
                MainActivity activity = (MainActivity) apiService.value;
                SessionTask tokenBox = (SessionTask) this.target;
                try {
                    // loadConfig runs on the calling thread; the result is posted as kind 9 with
                    // apiService as target, which is the shape case 9 casts.
                    BitmaskSlots loaded = tokenBox.loadConfig();
                    activity.runOnUiThread(new PrepareDoneTask(apiService, loaded, 9));
                } catch (Exception exception) {
                    // Any failure to load hands off to an ActionRunnable of kind 15 on the
                    // activity's executor.
                    activity.executor.execute(new ActionRunnable(activity, 15));
                }
                return;
            }
            case 7: {
                MainActivity activity = (MainActivity) this.target;
                try {
                    app.api2.ApiClient apiClient = (app.api2.ApiClient) activity.apiClient3.value;
                    JSONObject body = new JSONObject();
                    JSONArray array = (JSONArray) this.arg;
                    // Sends the ids array as the "ids" field of the request body.
                    JSONObject responseJson = apiClient.post("/me/notifications/read", body.put("ids", array), true).data;
                    // A missing response body becomes an empty object, so optInt falls back to the
                    // activity's pageIndex; a negative count is then clamped to 0.
                    if (responseJson == null) {
                        responseJson = new JSONObject();
                    }
                    int unreadCount = responseJson.optInt("unread_count", activity.pageIndex);
                    int nextUnread = Math.max(0, unreadCount);
                    activity.runOnUiThread(new UiTask(activity, nextUnread, 7));
                } catch (Exception exception) {
                    // Any failure in the request or the parsing posts an ActivityActionTask2 of
                    // kind 1 to the UI thread.
                    activity.runOnUiThread(new ActivityActionTask2(activity, 1));
                }
                return;
            }
            case 4: {
                SessionTask task = (SessionTask) this.arg;
                ((DownloadEnqueueTask) this.target).enqueue((JSONObject) task.connection, (JSONObject) task.session);
                return;
            }
            case 10: {
                runDownload();
                return;
            }
            case 9: {
                ApiService service = (ApiService) this.target;
                ((MainActivity) service.value).handleUpdateState((BitmaskSlots) this.arg);
                return;
            }
            case 8: {
                MainActivity activity = (MainActivity) this.target;
                TextView button = (TextView) this.arg;
                // Enables the button again and restores full opacity before showing a type 3
                // message.
                button.setEnabled(true);
                button.setAlpha(1.0f);
                activity.showMessage(3, "\u0630\u062e\u06cc\u0631\u0647 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            }
            case 1: {
                android.content.SharedPreferences prefs = (android.content.SharedPreferences) this.arg;
                MainActivity activity = (MainActivity) this.target;
                try {
                    java.io.File filesDir = activity.getFilesDir();
                    // Deletes three entries under filesDir and logs the result of the three calls,
                    // combined inside the parentheses, after "deleted=".
                    DownloadLog.logInfo(activity, "legacy_downloader_metadata_cleanup", null, "deleted=" + (activity.deleteLegacyFile(new java.io.File(filesDir, "downloadlist")) + activity.deleteLegacyFile(new java.io.File(filesDir, "parts")) + activity.deleteLegacyFile(new java.io.File(filesDir, "queue"))));
                } catch (Exception exception) {
                    DownloadLog.logError(activity, "legacy_downloader_metadata_cleanup_failed", "", exception);
                } finally {
                    // The flag is written in finally, so the cleanup is marked done even when it
                    // failed.
                    prefs.edit().putBoolean("metadata_cleanup_v1_done", true).apply();
                }
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) this.target;
                // Shows the payload's data as list detail, then scrolls back to position 0.
                activity.showListDetail(((ApiPayload) this.arg).data);
                activity.scrollTo(0);
                return;
            }
        }
    }

    /**
     * Downloads one queued item on the calling thread and reports progress through a listener and
     * through service events. Each failure is sorted into paused, cancelled, waiting for network,
     * retry scheduled or failed. Cleanup in finally frees the item's slot and starts the next
     * queue step whatever the outcome.
     */
    private final void runDownload() {
        StableDownloadService service = (StableDownloadService) this.target;
        DownloadItem queued = (DownloadItem) this.arg;
        String itemId = queued.id;
        // These single-element arrays act as mutable holders and are handed to the listener built
        // below.
        long[] lastReportBytes = {0L};
        long[] lastReportTime = {System.currentTimeMillis()};
        long startedAt = System.currentTimeMillis();
        // Stays null when the item could not be looked up.
        DownloadItem item = null;
        try {
            try {
                item = service.findItem(itemId);
                if (item == null) {
                    throw new IllegalStateException("Item not found.");
                }
                File downloadDir = DownloadQueueStore.targetFile(item).getParentFile();
                // mkdirs can return false when the directory appeared in the meantime, so the code
                // checks exists again before it gives up.
                if (!downloadDir.exists() && !downloadDir.mkdirs() && !downloadDir.exists()) {
                    throw new IllegalStateException("Cannot create " + downloadDir.getAbsolutePath());
                }
                File file = DownloadQueueStore.targetFile(item);
                // The bytes already on disk become the resume offset for the transfer.
                long existing = StableDownloadService.existingLength(item, file);
                boolean[] reportedOnce = {false};
                long[] lastSpeedBytes = {0L};
                String url = service.resolveUrl(item);
                DownloadLog.logInfo(service, "stable_download_start", null, "file=" + item.fileName + ", secure=" + item.secureLink + ", existing=" + existing);
                // The total for the start event is the larger of the recorded size and the current
                // file length.
                long total = Math.max(item.totalBytes, file.length());
                service.sendEvent(item, "download_started", existing, total, 0L, 0L, "");
                // The expected total size is passed only when resuming (existing > 0), otherwise
                // 0.
                DownloadHelper.downloadToFile(service.httpClient, url, file, existing, item.validator, new StableDownloadListener(service, itemId, new SampleTable(service.connectionsPerFile()), item, item.retryAttempts, lastReportTime, lastReportBytes, existing, lastSpeedBytes, reportedOnce, file), service.connectionsPerFile(), existing > 0L ? item.totalBytes : 0L, item.resourceKey);
                // Reached only when downloadToFile returned normally; the item is then updated,
                // removed from the queue and recorded as completed.
                DownloadQueueStore.updateItem(service, itemId, new DownloadStateUpdater2(file, 1));
                HashSet<String> finishedIds = new HashSet<>();
                finishedIds.add(itemId);
                DownloadQueueStore.removeItems(service, finishedIds);
                DownloadQueueStore.recordCompletedEvent(service, item.fileName);
                DownloadLog.logInfo(service, "stable_download_completed", null, "file=" + item.fileName + ", bytes=" + file.length());
                // Elapsed time is at least one second, which avoids dividing by zero; for example,
                // 5,000,000 bytes in 2,500 ms gives 2 s and 2,500,000 bytes per second.
                long elapsedSeconds = Math.max(1L, (System.currentTimeMillis() - startedAt) / 1000L);
                long finalBytes = Math.max(file.length(), item.totalBytes);
                long bytesPerSecond = finalBytes <= 0L ? 0L : finalBytes / elapsedSeconds;
                service.sendEvent(item, "download_completed", finalBytes, finalBytes, elapsedSeconds, bytesPerSecond, "");
            } catch (Exception error) {
                // The order matters: PlainException is checked before cancellation, and
                // cancellation before error classification.
                if (error instanceof PlainException) {
                    DownloadQueueStore.updateItem(service, itemId, new DownloadStateUpdater(4));
                    DownloadLog.logWarning(service, "stable_download_paused", null, "item=" + itemId + ", paused");
                } else if (service.isCancelled(itemId)) {
                    DownloadQueueStore.updateItem(service, itemId, new DownloadStateUpdater(5));
                    DownloadLog.logWarning(service, "stable_download_paused", null, "item=" + itemId + ", cancelled");
                } else {
                    String message = StableDownloadService.describeError(error);
                    ItemSummary info = StableDownloadService.classifyError(message);
                    // Only non-DownloadException errors marked sticky can wait or retry, and only
                    // while the queue is in "queue" mode and running.
                    if (!(error instanceof DownloadException) && info.sticky && "queue".equals(DownloadQueueStore.getMode(service)) && DownloadQueueStore.isRunning(service) && !service.isNetworkAvailable()) {
                        // Retryable error while offline: wait for the network to come back.
                        DownloadQueueStore.updateItem(service, itemId, new DownloadStatusUpdate(1, message));
                        // Reads the item again after the update so the event carries the stored
                        // values; if both lookups gave null, the byte counts are reported as 0.
                        DownloadItem latest = service.findItem(itemId);
                        DownloadLog.logWarning(service, "stable_download_waiting_network", null, "item=" + itemId + ", error=" + message);
                        DownloadItem reported = latest != null ? latest : item;
                        service.sendEvent(reported, "download_waiting_network", Math.max(0L, reported == null ? 0L : reported.downloadedBytes), Math.max(0L, reported == null ? 0L : reported.totalBytes), Math.max(0L, (System.currentTimeMillis() - startedAt) / 1000L), 0L, message);
                    } else if (!(error instanceof DownloadException) && info.sticky && "queue".equals(DownloadQueueStore.getMode(service)) && DownloadQueueStore.isRunning(service)) {
                        long now = System.currentTimeMillis();
                        DownloadQueueStore.updateItem(service, itemId, new RetryStateUpdater(service, message, now));
                        DownloadItem latest = service.findItem(itemId);
                        // If the updater left any status other than "retry_wait", the item is
                        // treated as failed. For example, retryAvailableAt 30,000 ms ahead
                        // schedules a 30,000 ms delay, and a time already past gives 0.
                        if (latest != null && "retry_wait".equals(latest.status)) {
                            service.scheduleRetry(itemId, Math.max(0L, latest.retryAvailableAt - System.currentTimeMillis()));
                            long delay = Math.max(0L, latest.retryAvailableAt - System.currentTimeMillis());
                            DownloadLog.logWarning(service, "stable_download_retry_scheduled", null, "item=" + itemId + ", attempt=" + latest.retryAttempts + ", delay_ms=" + delay + ", error=" + message);
                            service.sendEvent(latest, "download_retry_scheduled", Math.max(0L, latest.downloadedBytes), Math.max(0L, latest.totalBytes), Math.max(0L, (System.currentTimeMillis() - startedAt) / 1000L), 0L, message);
                        } else {
                            DownloadQueueStore.updateItem(service, itemId, new DownloadStatusUpdate(0, message));
                            DownloadLog.logError(service, "stable_download_failed", "item=" + itemId + ", failed", error);
                            DownloadItem failed = service.findItem(itemId);
                            DownloadItem reported = failed != null ? failed : item;
                            service.sendEvent(reported, "download_failed", Math.max(0L, reported == null ? 0L : reported.downloadedBytes), Math.max(0L, reported == null ? 0L : reported.totalBytes), Math.max(0L, (System.currentTimeMillis() - startedAt) / 1000L), 0L, message);
                        }
                    } else {
                        // DownloadException errors and errors outside queue mode end here; only
                        // DownloadException also goes to handlePermanentError.
                        DownloadQueueStore.updateItem(service, itemId, new DownloadStatusUpdate(0, message));
                        DownloadLog.logError(service, "stable_download_failed", "item=" + itemId + ", failed", error);
                        DownloadItem latest = service.findItem(itemId);
                        DownloadItem reported = latest != null ? latest : item;
                        service.sendEvent(reported, "download_failed", Math.max(0L, reported == null ? 0L : reported.downloadedBytes), Math.max(0L, reported == null ? 0L : reported.totalBytes), Math.max(0L, (System.currentTimeMillis() - startedAt) / 1000L), 0L, message);
                        if (error instanceof DownloadException) {
                            service.handlePermanentError(itemId, message);
                        }
                    }
                }
            }
        } finally {
            // Clears the item from all four service maps under the shared lock, so every path,
            // even a failed lookup, frees the item's slot before the foreground state is refreshed
            // and the queue is processed again.
            synchronized (service.lock) {
                service.activeJobs.remove(itemId);
                service.activeCalls.remove(itemId);
                service.progressState.remove(itemId);
                service.cancelRequests.remove(itemId);
            }
            service.updateForegroundState();
            service.processQueue();
        }
    }
}
