/*
 * Carries out one of fourteen small jobs, chosen by an action code: codes 0 to 12, and a default
 * branch for any other value. Each job reads its inputs from three untyped slots, and what each
 * slot holds depends on the code. Most branches update MainActivity views or fields and then show
 * a message. Actions 1 and 12 do work first (building download items, or calling the registration
 * API) and then hand the visible result to a new task through runOnUiThread. The other branches
 * touch views directly, so they need the UI thread. Each branch casts the slots to fixed types, so
 * a caller that passes the wrong types gets a ClassCastException from run().
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bits.BitmaskSlots;
import app.config.AppConfig;
import app.config.Notice;
import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;
import app.api2.ApiResponseException;
import app.api2.ApiPayload;

/**
 * A Runnable whose behaviour is chosen by the action code given to the constructor; the three
 * slots are read-only after construction.
 */
public final class ActionTask implements Runnable {
    /**
     * Selects the branch in run(); any value not matched by a case falls to the default branch,
     * which restores a TextView.
     */
    public final int action;
    /**
     * For most actions this slot is the MainActivity. For action 2 it is an ImageView, and for
     * action 7 a JsonResultCallback.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionTask(Object first, Object second, Object third, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Only action 12 reads this flag; see the comment in that branch.
        int i = 1;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (this.action) {
            case 0: {
                MainActivity activity = (MainActivity) first;
                // The view is read from the first element of a holder array, so the element can be
                // set after this task is built. A null entry means nothing is scrolled.
                View view = ((View[]) second)[0];
                if (view != null) {
                    ((HorizontalScrollView) third).smoothScrollTo(Math.max(0, view.getLeft() - activity.dp(12)), 0);
                    return;
                }
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) first;
                // normalizeSession may return null; that case is handled together with an empty
                // list below.
                JSONObject session = MainActivity.normalizeSession((JSONObject) second);
                JSONArray episodes = (JSONArray) third;
                // Work on a copy of the list; the original is kept if copying fails
                if (episodes != null) {
                    try {
                        // If parsing the copy throws, the catch leaves episodes pointing at the
                        // caller's array.
                        episodes = new JSONArray(episodes.toString());
                    } catch (Exception e) {
                    }
                }
                // With no session, or with a null or empty episode list, nothing is queued.
                // Instead ActivityActionTask2 is posted with code 3.
                if (session == null || episodes == null || episodes.length() == 0) {
                    activity.runOnUiThread(new ActivityActionTask2(activity, 3));
                    return;
                }
                ArrayList items = new ArrayList();
                // Counts both non-object entries in the list and episodes for which no usable
                // video URL is found.
                int skipped = 0;
                for (int index = 0; index < episodes.length(); index++) {
                    JSONObject episode = episodes.optJSONObject(index);
                    if (episode == null) {
                        skipped++;
                    } else {
                        JSONObject downloadInfo = MainActivity.mergeDownloadInfo(session, episode);
                        JSONObject episodeDownload = activity.buildEpisodeDownload(session, episode, index);
                        // Each episode is turned into merged download info, a per-episode
                        // description that uses its index, and a "video_with_subtitle" task. A
                        // null task leaves video and subtitle null, and the URL becomes empty.
                        JSONObject task = activity.buildDownloadTask("video_with_subtitle", downloadInfo, episodeDownload);
                        JSONObject video = task == null ? null : task.optJSONObject("video");
                        JSONObject subtitle = task == null ? null : task.optJSONObject("subtitle_asset");
                        String url = video == null ? "" : video.optString("url", "").trim();
                        // The resolver is tried only when the task gave no URL and download
                        // security is off. A resolver exception is logged and leaves the URL
                        // empty.
                        if (url.isEmpty() && !activity.isDownloadSecurityEnabled()) {
                            try {
                                url = activity.resolveDownloadUrl(downloadInfo, episodeDownload);
                            } catch (Exception e) {
                                DownloadLog.logError(activity, "stable_bulk_resolve_video_failed", "safe_fallback", e);
                                url = "";
                            }
                        }
                        // An episode is accepted when its URL is http or https, or when
                        // canAttachDownload allows it even without such a URL. One episode can
                        // therefore add two items: the video and an http(s) subtitle.
                        if (url.startsWith("http://") || url.startsWith("https://") || activity.canAttachDownload(video, task)) {
                            items.add(MainActivity.buildDownloadItem(url, video, task));
                            String subtitleUrl = subtitle != null ? subtitle.optString("url", "").trim() : "";
                            if (subtitleUrl.startsWith("http://") || subtitleUrl.startsWith("https://")) {
                                items.add(MainActivity.buildDownloadItem(subtitleUrl, subtitle, task));
                            }
                        } else {
                            skipped++;
                        }
                    }
                }
                // If every episode was skipped, ActivityActionTask2 is posted with code 4 and the
                // queue is not touched.
                if (items.isEmpty()) {
                    activity.runOnUiThread(new ActivityActionTask2(activity, 4));
                    return;
                }
                // The enqueue result is reported as "added", next to items.size(), both in the log
                // and in the progress task. Example: three episodes, one not an object, one
                // without a URL, and one with video and subtitle give items=2 and skipped=2.
                int added = DownloadQueueStore.enqueue(activity, items);
                DownloadLog.logInfo(activity, "stable_bulk_added_to_main_store", null, "items=" + items.size() + ", added=" + added + ", skipped=" + skipped);
                activity.runOnUiThread(new DownloadProgressTask(activity, added, skipped, 0));
                return;
            }
            case 2: {
                ImageView imageView = (ImageView) first;
                // The bitmap is applied only if the view's tag still equals the key string in the
                // second slot. Otherwise the image is dropped. A null key throws here.
                if (((String) second).equals(imageView.getTag())) {
                    imageView.setImageBitmap((Bitmap) third);
                    return;
                }
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) first;
                ((EditText) second).setText("");
                // The input field is cleared, then a type 2 message is shown with the given text,
                // or a fixed fallback when that text is empty.
                activity.showMessage(2, MainActivity.firstNonEmpty((String) third, "\u06A9\u0627\u0645\u0646\u062A \u0634\u0645\u0627 \u062B\u0628\u062A \u0634\u062F."));
                return;
            }
            case 4: {
                MainActivity activity = (MainActivity) first;
                BitmaskSlots bitmaskSlots = (BitmaskSlots) second;
                // The new config is stored and its next API domain saved before the mask is
                // checked, so every branch below sees the new config.
                AppConfig appConfig = (AppConfig) bitmaskSlots.slots;
                activity.config = appConfig;
                activity.saveNextApiDomain(appConfig);
                int mask = bitmaskSlots.mask;
                // Mask 3 shows the update state and mask 2 the error state. Any other mask applies
                // the domain from the third slot, rebuilds the API client, shows a message and
                // returns home.
                if (mask == 3) {
                    activity.bindUpdateState(appConfig);
                    return;
                } else if (mask == 2) {
                    activity.showErrorState(appConfig);
                    return;
                } else {
                    // The domain is set before initApiClient runs.
                    activity.apiClient4.setApiDomain((String) third);
                    activity.initApiClient();
                    activity.showMessage(1, "\u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06CC \u0627\u0637\u0644\u0627\u0639\u0627\u062A \u062F\u0631\u06CC\u0627\u0641\u062A \u0634\u062F.");
                    activity.resetToHome();
                    return;
                }
            }
            case 5: {
                MainActivity activity = (MainActivity) first;
                ((EditText) second).setText("");
                ((EditText) third).setText("");
                // The stored history result is dropped before the history tab is shown without the
                // flag.
                activity.historyResult = null;
                activity.showRequestTab("history", false);
                activity.showMessage(2, "\u062F\u0631\u062E\u0648\u0627\u0633\u062A \u0634\u0645\u0627 \u062B\u0628\u062A \u0634\u062F \u0648 \u062F\u0631 \u0627\u0646\u062A\u0638\u0627\u0631 \u0628\u0631\u0631\u0633\u06CC \u0645\u062F\u06CC\u0631\u06CC\u062A \u0627\u0633\u062A.");
                return;
            }
            case 6: {
                MainActivity activity = (MainActivity) first;
                ((boolean[]) second)[0] = true;
                activity.mainHandler.removeCallbacks(((Runnable[]) third)[0]);
                return;
            }
            case 7: {
                ((JsonResultCallback) first).onResult((String) second, (JSONObject) third);
                return;
            }
            case 8: {
                JSONObject wallet = (JSONObject) second;
                MainActivity activity = (MainActivity) first;
                // Clears the pending receipt and filter, and sets the payment method and listing
                // mode before the wallet panel is redrawn.
                activity.pendingUri2 = null;
                activity.pendingReceiptPath = "";
                activity.filterText = "";
                activity.paymentMethod = "transaction_info";
                activity.listingMode = "history";
                try {
                    // If put fails, the exception is swallowed and the panel is still rendered
                    // with the wallet as it stands.
                    wallet.put("_gem_purchase_tab", "transaction_info");
                } catch (Exception e) {
                }
                activity.renderWalletPanel(wallet);
                // Prefers the "message" field from the payload's data and falls back to a fixed
                // text.
                activity.showMessage(2, MainActivity.firstNonEmpty(((ApiPayload) third).data.optString("message", ""), "\u0627\u0637\u0644\u0627\u0639\u0627\u062A \u062A\u0631\u0627\u06A9\u0646\u0634 \u062B\u0628\u062A \u0634\u062F \u0648 \u062F\u0631 \u0627\u0646\u062A\u0638\u0627\u0631 \u0628\u0631\u0631\u0633\u06CC \u0645\u062F\u06CC\u0631\u06CC\u062A \u0627\u0633\u062A."));
                return;
            }
            case 9: {
                Dialog dialog = (Dialog) second;
                MainActivity activity = (MainActivity) first;
                // The dialog is dismissed first, then the comment list is cleared, a message is
                // shown and the ticket in the third slot is rendered.
                dialog.dismiss();
                activity.clearCommentsList();
                activity.showMessage(2, "\u062A\u06CC\u06A9\u062A \u0634\u0645\u0627 \u062B\u0628\u062A \u0634\u062F.");
                activity.renderTicketDetail((JSONObject) third);
                return;
            }
            case 10: {
                MainActivity activity = (MainActivity) first;
                // The result is applied only while the internal player screen is open for the same
                // title. If the user has moved on, the list is dropped.
                if ("internal_player".equals(activity.currentScreen) && ((String) second).equals(activity.currentTitle)) {
                    ArrayList pendingItems = activity.pendingItems;
                    pendingItems.clear();
                    // The existing list object is cleared and refilled in place rather than
                    // replaced. darkMode then follows whether any items arrived.
                    pendingItems.addAll((ArrayList) third);
                    activity.darkMode = !pendingItems.isEmpty();
                    activity.updateTabStyles();
                    activity.refreshPlayerPanel();
                    return;
                }
                return;
            }
            case 11: {
                MainActivity activity = (MainActivity) first;
                ((Dialog) second).dismiss();
                activity.showMessage(2, MainActivity.firstNonEmpty((String) third, "\u06AF\u0632\u0627\u0631\u0634 \u0634\u0645\u0627 \u062B\u0628\u062A \u0634\u062F."));
                return;
            }
            case 12: {
                Notice target = (Notice) third;
                MainActivity activity = (MainActivity) first;
                try {
                    // i starts at 1 and is cleared when either credential string is empty. Success
                    // posts action 19. Missing credentials post ResultPoster action 2. An
                    // ApiResponseException goes to ItemActionTask, and any other exception to ResultPoster
                    // action 3.
                    SessionTask result = activity.apiClient3.register(activity.lastQuery2, (String) second);
                    // The result's connection slot holds a second SessionTask, whose session and
                    // connection slots are the two credential strings.
                    SessionTask credentials = (SessionTask) result.connection;
                    if (((String) credentials.session).isEmpty() || ((String) credentials.connection).isEmpty()) {
                        i = 0;
                    }
                    if (i != 0) {
                        JSONObject device = ((JSONObject) result.session).optJSONObject("device");
                        if (device != null) {
                            device.optString("message", "");
                        }
                        activity.runOnUiThread(new SuccessTask(activity, 19));
                        return;
                    }
                    activity.runOnUiThread(new ResultPoster(activity, target, 2));
                    return;
                } catch (ApiResponseException e) {
                    activity.runOnUiThread(new ItemActionTask(activity, e, target, 0));
                    return;
                } catch (Exception e) {
                    activity.runOnUiThread(new ResultPoster(activity, target, 3));
                    return;
                }
            }
            default: {
                MainActivity activity = (MainActivity) first;
                TextView textView = (TextView) second;
                // Re-enables the control and restores full opacity before showing a type 3 error
                // message, with a fixed fallback when the text is empty.
                textView.setEnabled(true);
                textView.setAlpha(1.0f);
                activity.showMessage(3, MainActivity.firstNonEmpty((String) third, "\u0630\u062E\u06CC\u0631\u0647 \u062A\u0646\u0638\u06CC\u0645\u0627\u062A \u0627\u0639\u0644\u0627\u0646\u200C\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062F."));
                return;
            }
        }
    }
}
