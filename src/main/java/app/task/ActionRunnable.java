/*
 * Runs one of many small actions chosen by an integer code, each reading its inputs from two
 * untyped slots that the case casts to the types it needs. Most cases act on the main activity's
 * fields and views. Cases 3, 18, 22 and 24 do blocking network, database or file work and report
 * back by posting a task with runOnUiThread, so the poster must run them off the UI thread. Case
 * 18 chains to cases 19 and 20 by posting new instances of this class, and case 11 hands the
 * receipt upload to SubmitRunnable on the activity's background executor. A code with no matching
 * case does nothing.
 */
package app.task;

import app.api.ApiAdapter;
import app.api.LoginResult;
import app.api.ReceiptImage;
import app.api2.ApiResponseException;
import app.api2.SessionException;
import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;
import app.movie.tasks.DownloadsTask;
import app.movie.tasks.ActivityCancelListener;
import app.movie.tasks.CancelableRequest;
import app.movie.tasks.DeliveryItem;
import app.movie.tasks.ErrorReportTask;
import app.movie.tasks.ErrorTask;
import app.movie.tasks.MainActivityTask2;
import app.movie.tasks.MainActivityTask3;
import app.movie.tasks.MainActivityTask4;
import app.movie.tasks.ShowResultTask;
import app.movie.tasks.MessageTask;
import app.movie.tasks.PlaybackRequest;
import app.movie.tasks.ReceiptDraftStore;
import app.movie.tasks.SubmitRunnable;
import app.movie.tasks.TimedEntry;
import app.movie.tasks.UiUpdateTask;
import app.config.AppConfig;
import app.config.Notice;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.SQLException;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.UUID;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.AccountInfo;
/* imports of the media3 cases left out of the build:
import analytics.PlayerController;
import collect.FrozenArrayList;
import collect.FrozenList;
import collect.FrozenListBuilder;
import control.PeriodInfo;
import control.PlaybackHandle;
import playback.CollectorHolder;
import playback.PeriodQueue;
import playback.PlayerCore;
*/
import app.config.ConfigResponse;

/**
 * Runnable that performs one of several captured actions, selected by {@link #code}.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Selects the case in run(); it is fixed at construction, so one instance always performs the
     * same action.
     */
    public final int code;
    /**
     * The object the action works on: the MainActivity in every case except 14, where it is a
     * ScrollView.
     */
    public final Object target;
    /**
     * First argument of the action; its type depends on the case and is cast without a check, so a
     * wrong pairing with code throws ClassCastException when run.
     */
    public final Object first;
    /**
     * Second argument of the action, cast per case like first; several cases accept null here and
     * fall back to a default.
     */
    public final Object second;

    /**
     * The parameter order differs from the field order: code comes last here.
     */
    public ActionRunnable(Object target, Object first, Object second, int code) {
        this.code = code;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * Performs the action selected by code on the thread that calls it; nothing here switches
     * threads except through the runOnUiThread and executor calls inside the cases.
     */
    @Override
    public final void run() {
        // The switch has no default, so codes without a case, including 0 and 26, fall through and
        // do nothing.
        switch (code) {
            /* media3 1.4.1 lambda merged in by R8 (analytics event): no app code posts it, so it stays out
               of the build, unchanged (README).
            case 0: {
                ((AccountRequestTask) first).dispatchEvent(((StatusPayload) target).code, ((StatusPayload) target).data, (ListErrorTask) second);
                break;
            }
            */
            case 1: {
                // Renders the details only if the list container captured when the work began is
                // still the current one, so a late result for a list the user has left is dropped.
                MainActivity mainActivity = (MainActivity) target;
                if (mainActivity.currentListContainer == (LinearLayout) first) {
                    JSONObject details = (JSONObject) second;
                    // Details carrying a downloads_payload key are not rendered by this path even
                    // when renderable.
                    if (mainActivity.canRender(details) && !details.has("downloads_payload")) {
                        mainActivity.renderDetails(details);
                    }
                }
                return;
            }
            case 2: {
                // Slot 0 of the array holds the view to reveal; a null slot means there is nothing
                // to scroll to.
                final View[] targets = (View[]) first;
                if (targets[0] != null) {
                    // Despite its name this is a horizontal offset: the view's left edge minus a
                    // 12 dp margin, clamped to 0 below. At 3x density a view at left 30 px gives
                    // 30 - 36 = -6, so the scroll goes to 0.
                    int viewTop = targets[0].getLeft() - ((MainActivity) target).dp(12);
                    ((HorizontalScrollView) second).smoothScrollTo(Math.max(0, viewTop), 0);
                }
                // Scrolls only horizontally; the vertical position passed is always 0.
                return;
            }
            case 3: {
                // The base object is copied before merging, so the per-item merges below never
                // modify the caller's object.
                JSONObject base = MainActivity.copyObject((JSONObject) first);
                JSONArray items = (JSONArray) second;
                JSONArray list = items;
                if (items != null) {
                    // Work on a copy so the caller's array is left untouched.
                    try {
                        // If reparsing fails, list keeps the original array and the loop reads it
                        // directly.
                        list = new JSONArray(items.toString());
                    } catch (Exception ignored) {
                    }
                }
                // Nothing is enqueued without a base object and at least one item; that case posts
                // activity task 17.
                if (base != null && list != null && list.length() != 0) {
                    // Holds queue entries, one per accepted video plus one per accepted subtitle;
                    // skipped counts items, not entries.
                    ArrayList entries = new ArrayList();
                    int skipped = 0;
                    for (int i = 0; i < list.length(); ++i) {
                        // A slot that is not a JSON object counts as skipped.
                        JSONObject item = list.optJSONObject(i);
                        if (item != null) {
                            // Each item is merged over the shared base, and both are passed to
                            // buildItemOptions, so per-item values take part in asset resolution.
                            JSONObject merged = MainActivity.mergeJson(base, item);
                            JSONObject options = ((MainActivity) target).buildItemOptions(i, base, item);
                            JSONObject assets = ((MainActivity) target).resolveAssets("video_with_subtitle", merged, options);
                            JSONObject video = assets != null ? assets.optJSONObject("video") : null;
                            JSONObject subtitle = assets != null ? assets.optJSONObject("subtitle_asset") : null;
                            // An empty or missing URL here triggers a remote lookup below, unless
                            // the activity skips remote resolution.
                            String videoUrl = video != null ? video.optString("url", "").trim() : "";
                            if (videoUrl.isEmpty() && !((MainActivity) target).skipsRemoteResolve()) {
                                try {
                                    videoUrl = ((MainActivity) target).resolveVideoUrl(merged, options);
                                } catch (ApiResponseException fatal) {
                                    // A fatal API error stops the whole batch: task 18 is posted
                                    // and nothing is enqueued, even for items already accepted.
                                    if (MainActivity.isFatalApiError(fatal)) {
                                        ((MainActivity) target).runOnUiThread(new MainActivityTask3((MainActivity) this.target, 18));
                                        return;
                                    }
                                    DownloadLog.logError((MainActivity) this.target, "stable_bulk_resolve_video_failed", fatal);
                                    // A non-fatal failure leaves the URL empty, so the item is
                                    // kept only if hasLocalVideo accepts it.
                                    videoUrl = "";
                                } catch (Exception ignored) {
                                    DownloadLog.logError((MainActivity) this.target, "stable_bulk_resolve_video_failed", ignored);
                                    videoUrl = "";
                                }
                            }
                            // An item is accepted with an http or https URL, or when the activity
                            // reports a local video for it; otherwise it is skipped. Example:
                            // three items, one not an object, one with https video and subtitle,
                            // one with no URL and no local file, give two entries and two skipped.
                            if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://") || ((MainActivity) target).hasLocalVideo(video, assets)) {
                                entries.add(MainActivity.buildQueueEntry(videoUrl, video, assets));
                                String subtitleUrl = subtitle != null ? subtitle.optString("url", "").trim() : "";
                                // A subtitle is queued only alongside an accepted video, and only
                                // with an http or https URL.
                                if (subtitleUrl.startsWith("http://") || subtitleUrl.startsWith("https://")) {
                                    entries.add(MainActivity.buildQueueEntry(subtitleUrl, subtitle, assets));
                                }
                            } else {
                                ++skipped;
                            }
                        } else {
                            ++skipped;
                        }
                    }
                    // Every item was skipped, so task 19 reports that nothing could be queued.
                    if (entries.isEmpty()) {
                        ((MainActivity) target).runOnUiThread(new MainActivityTask3((MainActivity) this.target, 19));
                    } else {
                        int added;
                        try {
                            // added is the count returned by the store; a database error aborts
                            // with task 20 and nothing is reported as added.
                            added = DownloadQueueStore.enqueue((MainActivity) target, entries);
                        } catch (SQLException ignored) {
                            ((MainActivity) target).runOnUiThread(new MainActivityTask3((MainActivity) this.target, 20));
                            return;
                        }
                        // Logged only after a successful enqueue, before the result task reports
                        // added and skipped to the UI.
                        DownloadLog.logInfo((MainActivity) target, "stable_bulk_added_to_main_store");
                        ((MainActivity) target).runOnUiThread(new MainActivityTask2((MainActivity) target, added, skipped, 0));
                    }
                } else {
                    ((MainActivity) target).runOnUiThread(new MainActivityTask3((MainActivity) this.target, 17));
                }
                // Every path above ends by posting exactly one result task to the UI thread,
                // except a fatal error, which posts task 18 and returns.
                break;
            }
            // Cases 4 and 5 call the same method: this one passes the JSON with an empty string,
            // case 5 passes null with the string from second.
            case 4: {
                ((MainActivity) target).applyTimedEntry((TimedEntry) first, (JSONObject) second, "");
                break;
            }
            case 5: {
                ((MainActivity) target).applyTimedEntry((TimedEntry) first, null, (String) second);
                break;
            }
            case 6: {
                ((MainActivity) target).runCancelable((CancelableRequest) first, (Runnable) second);
                break;
            }
            // Both arrays are one-slot holders shared with the code that built this task; the flag
            // is set before the callback is removed, so a check of the flag already sees true.
            case 7: {
                ((boolean[]) first)[0] = true;
                ((MainActivity) target).handler.removeCallbacks(((Runnable[]) second)[0]);
                break;
            }
            // Builds the "mine" list state from the JSON text in first; second supplies the
            // message, with a fixed fallback text chosen by messageOrDefault.
            case 8: {
                ((MainActivity) target).showListState(MainActivity.buildListState("mine", MainActivity.parseListJson((String) first), false, true, MainActivity.messageOrDefault((String) second, "\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0633\u062a\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.")));
                break;
            }
            case 9: {
                MainActivity mainActivity = (MainActivity) target;
                ConfigResponse response = (ConfigResponse) first;
                // The config is stored and applied before the branch, so all three outcomes below
                // work with the new config.
                AppConfig config = (AppConfig) response.payload;
                mainActivity.config = config;
                mainActivity.applyConfig(config);
                // Response code 3 shows the blocking screen and 2 shows a notice; in both the API
                // domain is not saved and content is not reloaded.
                if (response.code == 3) {
                    mainActivity.showConfigBlock(config);
                } else if (response.code == 2) {
                    mainActivity.showConfigNotice(config);
                } else {
                    // Only the normal path saves the domain passed in second, then refreshes
                    // views, shows a confirmation and reloads content, in that order.
                    mainActivity.endpointStore.setApiDomain((String) this.second);
                    mainActivity.refreshViews();
                    mainActivity.showMessage(1, "بروزرسانی اطلاعات دریافت شد.");
                    mainActivity.reloadContent();
                }
                break;
            }
            case 10: {
                // The array holds year, month and day in that order; all three are stored before
                // the label is reformatted.
                final int[] parts = (int[]) first;
                final Dialog dialog = (Dialog) second;
                ((MainActivity) target).jalaliYear = parts[0];
                ((MainActivity) target).jalaliMonth = parts[1];
                ((MainActivity) target).jalaliDay = parts[2];
                ((MainActivity) target).dateLabel.setText(((MainActivity) target).formatDate());
                ((MainActivity) target).updateSubmitState();
                // The dialog closes only after the new date has been applied.
                dialog.dismiss();
                break;
            }
            case 11: {
                // The dialog is dismissed first, even when the checks below stop the submission.
                Dialog dialog = (Dialog) first;
                Button sb = (Button) second;
                dialog.dismiss();
                // Submission starts only when no submission is running, an image is attached, and
                // the activity is on page 5.
                if (!((MainActivity) target).submitting && ((MainActivity) target).receiptImage != null) {
                    if (((MainActivity) target).currentPage != 5) {
                        return;
                    }
                    AccountInfo session = ((MainActivity) target).accounts.current();
                    ReceiptDraftStore store = ((MainActivity) target).draftStore();
                    // A signed-in member id above zero and a draft store are required; otherwise a
                    // message asks the user to check the account.
                    if (session.memberId <= 0 || store == null) {
                        ((MainActivity) target).showMessage(3, "برای ثبت رسید، حساب کاربری را دوباره بررسی کنید.");
                        return;
                    }
                    boolean continuing = ((MainActivity) target).receiptPending;
                    // A new receipt always proceeds; continuing a pending one needs it to be
                    // retryable and to belong to the same account key, otherwise this returns
                    // without a message.
                    if (!(!continuing || ((MainActivity) target).receiptRetryable && ((MainActivity) target).receiptAccountKey.equals((String) session.accountKey))) {
                        return;
                    }
                    boolean receiptOp = ((MainActivity) target).receiptOperationsSupported;
                    // A new receipt re-reads the capability from
                    // future_capabilities.gem_purchase.receipt_operations, which counts only when
                    // it is the boolean true; a continued one reuses the stored flag.
                    if (!continuing) {
                        JSONObject cap = ((MainActivity) target).serverConfig;
                        JSONObject futureCaps = cap != null ? cap.optJSONObject("future_capabilities") : null;
                        JSONObject gemPurchase = futureCaps != null ? futureCaps.optJSONObject("gem_purchase") : null;
                        receiptOp = gemPurchase != null && Boolean.TRUE.equals(gemPurchase.opt("receipt_operations"));
                        ((MainActivity) target).receiptOperationsSupported = receiptOp;
                    }
                    boolean operationScoped = receiptOp;
                    // The operation id is created once and kept while it is non-empty, so a retry
                    // sends the same id as the first attempt.
                    if (((MainActivity) target).receiptOperationId.isEmpty()) {
                        ((MainActivity) target).receiptOperationId = UUID.randomUUID().toString();
                    }
                    ((MainActivity) target).receiptAccountKey = (String) session.accountKey;
                    String op = ((MainActivity) target).receiptOperationId;
                    // The amount text is parsed as a number here; a non-numeric amount throws
                    // before the pending flags below are set.
                    long receiptId = Long.parseLong(((MainActivity) target).amountToman);
                    HashMap defaultFields = new HashMap();
                    // operation_id is sent only when receipt operations are supported.
                    if (operationScoped) {
                        defaultFields.put("operation_id", op);
                    }
                    defaultFields.put("amount_toman", ((MainActivity) target).amountToman);
                    defaultFields.put("user_card_last4", ((MainActivity) target).userCardLast4);
                    defaultFields.put("destination_card_last4", ((MainActivity) target).destinationCardLast4);
                    defaultFields.put("jalali_year", String.valueOf(((MainActivity) target).jalaliYear));
                    defaultFields.put("jalali_month", String.valueOf(((MainActivity) target).jalaliMonth));
                    defaultFields.put("jalali_day", String.valueOf(((MainActivity) target).jalaliDay));
                    defaultFields.put("hour", String.valueOf(((MainActivity) target).hour));
                    defaultFields.put("minute", String.valueOf(((MainActivity) target).minute));
                    defaultFields.put("meridiem", ((MainActivity) target).isPm ? "pm" : "am");
                    defaultFields.put("member_note", ((MainActivity) target).memberNote);
                    ReceiptImage imageSnapshot = ((MainActivity) target).receiptImage;
                    ApiAdapter api = ((MainActivity) target).api;
                    // Kept so the flag can be restored if building the recovery draft fails.
                    boolean previousOperationScoped = ((MainActivity) target).receiptOperationScoped;
                    ((MainActivity) target).receiptPending = true;
                    ((MainActivity) target).receiptRetryable = false;
                    ((MainActivity) target).receiptOperationScoped = false;
                    // The pending flags are set before the draft is built, so the draft records
                    // the receipt as pending.
                    JSONObject recoveryDraft;
                    try {
                        // On failure only pending and scoped are restored; retryable stays false
                        // and submitting is never set, so the user can tap again.
                        recoveryDraft = ((MainActivity) target).buildRecoveryDraft();
                    } catch (JSONException ignored) {
                        ((MainActivity) target).receiptPending = continuing;
                        ((MainActivity) target).receiptOperationScoped = previousOperationScoped;
                        return;
                    }
                    ((MainActivity) target).submitting = true;
                    // Disabling the button and setting submitting before the handoff blocks a
                    // second tap from starting a parallel upload.
                    sb.setEnabled(false);
                    sb.setText("در حال ثبت …");
                    // The worker receives the store, draft, session, API adapter and image taken
                    // here, so it does not read those activity fields later.
                    MainActivity.backgroundExecutor.execute(new SubmitRunnable((MainActivity) this.target, store, recoveryDraft, op, continuing, previousOperationScoped, session, api, receiptId, defaultFields, imageSnapshot, operationScoped));
                    return;
                }
                // With a submission running or no image, only the dialog dismissal above takes
                // effect.
                return;
            }
            case 12: {
                ((MainActivity) target).updateCheckScheduled = false;
                // Works only while the update UI is active, the activity is alive, and an update
                // code is stored in the mobile_apk_update preferences.
                if (((MainActivity) target).updateUiActive && !((MainActivity) target).isFinishing() && !((MainActivity) target).isDestroyed() && ((MainActivity) target).getSharedPreferences("mobile_apk_update", 0).contains("code")) {
                    DownloadState status = (DownloadState) first;
                    String s = status.status;
                    if (s.equals("ready")) {
                        // The ready card is rebuilt only when a different card kind is showing or
                        // the dialog is closed, so repeated polls don't stack cards.
                        if (!((MainActivity) target).updateDialogKind.equals("ready") || !((MainActivity) target).updateDialog.isShowing()) {
                            LinearLayout card = ((MainActivity) target).createUpdateCard("ready", "\u0646\u0633\u062e\u0647 \u062c\u062f\u06cc\u062f \u0622\u0645\u0627\u062f\u0647 \u0646\u0635\u0628 \u0627\u0633\u062a");
                            ((MainActivity) target).addUpdateButton(card, "\u0646\u0635\u0628 \u0646\u0633\u062e\u0647 \u062c\u062f\u06cc\u062f", 2131034205, true, new UiUpdateTask(((MainActivity) target), 13));
                            ((MainActivity) target).addUpdateButton(card, "\u0627\u0646\u062a\u062e\u0627\u0628 \u0631\u0648\u0634 \u062f\u06cc\u06af\u0631", 0, false, new UiUpdateTask(((MainActivity) target), 6));
                            ((MainActivity) target).updateDialog.setOnCancelListener(new ActivityCancelListener((MainActivity) target, 2));
                            ((MainActivity) target).showUpdateCard(card);
                        }
                        Uri pkg = (Uri) second;
                        // Install is attempted only with a package Uri; without one only the card
                        // is shown.
                        if (pkg != null) {
                            // Without install permission the stored code and URL are passed on to
                            // request it, and the installer is not opened.
                            if (!((MainActivity) target).getPackageManager().canRequestPackageInstalls()) {
                                SharedPreferences pref = ((MainActivity) target).getSharedPreferences("mobile_apk_update", 0);
                                String apkUrl = pref.getString("url", "");
                                ((MainActivity) target).requestInstallPermission(pref.getInt("code", 0), apkUrl);
                            } else {
                                // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the
                                // installer read the package through the Uri.
                                Intent view = new Intent("android.intent.action.VIEW").setDataAndType(pkg, "application/vnd.android.package-archive").addFlags(1);
                                // offered is written only after startActivity returns without
                                // throwing; a missing or refused installer shows an error instead.
                                try {
                                    ((MainActivity) target).startActivity(view);
                                    ((MainActivity) target).getSharedPreferences("mobile_apk_update", 0).edit().putBoolean("offered", true).apply();
                                } catch (ActivityNotFoundException | SecurityException ignored) {
                                    ((MainActivity) target).showMessage(3, "نصب‌کننده گوشی باز نشد. دوباره تلاش کنید.");
                                }
                            }
                        }
                    } else {
                        // The failed branch shows this message on its card; an empty status shows
                        // nothing and does not poll again.
                        String message = status.message;
                        if (s.equals("failed")) {
                            if (!((MainActivity) target).updateDialogKind.equals("failure") || !((MainActivity) target).updateDialog.isShowing()) {
                                LinearLayout card = ((MainActivity) target).createUpdateCard("failure", "\u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u0627\u0645\u0644 \u0646\u0634\u062f");
                                ((MainActivity) target).addUpdateMessage(card, message);
                                ((MainActivity) target).addUpdateButton(card, "\u062a\u0644\u0627\u0634 \u062f\u0648\u0628\u0627\u0631\u0647", android.R.drawable.ic_popup_sync, true, new UiUpdateTask(((MainActivity) target), 5));
                                ((MainActivity) target).addUpdateButton(card, "\u0627\u0646\u062a\u062e\u0627\u0628 \u0631\u0648\u0634 \u062f\u06cc\u06af\u0631", 0, false, new UiUpdateTask(((MainActivity) target), 6));
                                ((MainActivity) target).updateDialog.setOnCancelListener(new ActivityCancelListener((MainActivity) target, 1));
                                ((MainActivity) target).showUpdateCard(card);
                            }
                        } else if (!s.isEmpty()) {
                            // The progress card is built once and its views are stored on the
                            // activity, so later polls only update text and bar.
                            if (!((MainActivity) target).updateDialogKind.equals("progress") || !((MainActivity) target).updateDialog.isShowing()) {
                                LinearLayout card = ((MainActivity) target).createUpdateCard("progress", "\u062f\u0627\u0646\u0644\u0648\u062f \u0646\u0633\u062e\u0647 \u062c\u062f\u06cc\u062f");
                                ((MainActivity) target).updateStatusText = ((MainActivity) target).createText("", 14, MainActivity.primaryTextColor, ((MainActivity) target).typeface);
                                card.addView(((MainActivity) target).updateStatusText, MainActivity.marginParams(-1, -2, ((MainActivity) target).dp(10)));
                                ((MainActivity) target).updateProgress = new ProgressBar((MainActivity) target, null, android.R.attr.progressBarStyleHorizontal);
                                ((MainActivity) target).updateProgress.setProgressTintList(ColorStateList.valueOf((MainActivity.accentColor)));
                                ((MainActivity) target).updateProgress.setIndeterminateTintList(ColorStateList.valueOf((MainActivity.accentColor)));
                                card.addView(((MainActivity) target).updateProgress, MainActivity.marginParams(-1, ((MainActivity) target).dp(9), ((MainActivity) target).dp(14)));
                                ((MainActivity) target).updateSizeText = ((MainActivity) target).createText("", 12, MainActivity.secondaryTextColor, ((MainActivity) target).typeface);
                                card.addView(((MainActivity) target).updateSizeText, MainActivity.marginParams(-1, -2, ((MainActivity) target).dp(8)));
                                ((MainActivity) target).addUpdateButton(card, "\u0644\u063a\u0648 \u062f\u0627\u0646\u0644\u0648\u062f \u0648 \u0627\u0646\u062a\u062e\u0627\u0628 \u0631\u0648\u0634 \u062f\u06cc\u06af\u0631", 0, false, new UiUpdateTask(((MainActivity) target), 6));
                                ((MainActivity) target).updateDialog.setCancelable(false);
                                ((MainActivity) target).showUpdateCard(card);
                            }
                            ((MainActivity) target).updateStatusText.setText(message);
                            // A total of zero or less means the size is unknown.
                            long total = status.totalBytes;
                            // Without a known size the bar can only show indeterminate progress.
                            ((MainActivity) target).updateProgress.setIndeterminate(total <= 0L);
                            long downloaded = status.downloadedBytes;
                            // Percent is capped at 100 and is 0 when the total is unknown.
                            // Example: 12.5 MB of 50 MB gives 25.
                            int percent = total > 0L ? (int) Math.min(100.0, downloaded * 100.0 / total) : 0;
                            ((MainActivity) target).updateProgress.setProgress(percent);
                            String downloadedText = Formatter.formatShortFileSize((MainActivity) target, downloaded);
                            ((MainActivity) target).updateSizeText.setText(total > 0L ? MainActivity.formatNumber(percent) + "\u066a   \u00b7   " + downloadedText + " از " + Formatter.formatShortFileSize((MainActivity) target, total) : downloadedText);
                            ((MainActivity) target).updateHandler.postDelayed(((MainActivity) target).updatePoller, 800L);
                        }
                    }
                }
                break;
            }
            case 13: {
                ((EditText) first).setText("");
                ((EditText) second).setText("");
                // The attachment is cleared along with the two fields, so the next request starts
                // empty.
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.pendingAttachment = null;
                mainActivity.showRequestTab("history", false);
                ((MainActivity)target).showMessage(2, "درخواست شما ثبت شد و در انتظار بررسی مدیریت است.");
                break;
            }
            case 14: {
                // Here target is the scroll view, first the hint text and second the content
                // layout inside it.
                ScrollView scroll = (ScrollView) target;
                // A height of zero means the view has not been laid out yet, so the check is
                // skipped.
                if (scroll.getHeight() != 0) {
                    // A visible hint's height is added back, since the hint takes space from the
                    // viewport. Example: viewport 400, visible hint 40, content 600; since 600 >
                    // 440 the hint stays.
                    int metaHeight = scroll.getHeight() + (((TextView)first).getVisibility() == 0 ? ((TextView)first).getHeight() : 0);
                    boolean hidden = ((LinearLayout)second).getHeight() > metaHeight;
                    ((TextView)first).setVisibility(hidden ? 0 : 8);
                    // The hint text depends on whether more content remains below the current
                    // position.
                    if (hidden) {
                        ((TextView)first).setText(scroll.canScrollVertically(1) ? "\u06af\u0632\u06cc\u0646\u0647\u200c\u0647\u0627\u06cc \u0628\u06cc\u0634\u062a\u0631  \u2193" : "\u06af\u0632\u06cc\u0646\u0647\u200c\u0647\u0627\u06cc \u0628\u0627\u0644\u0627\u062a\u0631  \u2191");
                    }
                }
                break;
            }
            case 15: {
                ((MainActivity)target).showListError(MainActivity.messageOrDefault(((MainActivity)target).describeError((Exception)first), (String)second));
                break;
            }
            case 16: {
                // Playback starts only when the request is the same object as the top of the stack
                // and is still current, so a response for a replaced request is dropped.
                ArrayList cur = ((MainActivity) target).playbackStack;
                if (!cur.isEmpty() && cur.get(cur.size() - 1) == first && ((MainActivity) target).isCurrentRequest((PlaybackRequest) first)) {
                    ((MainActivity) target).prepareRequest((PlaybackRequest) first);
                    ((MainActivity) target).startPlayback(((PlaybackRequest) first).withData((JSONObject)second));
                }
                break;
            }
            case 17: {
                DeliveryItem op = (DeliveryItem) first;
                // The identity check ignores responses for requests that have since been replaced
                // on this item.
                if (op.activeRequest == second) {
                    ((MainActivity) target).refreshDelivery(op);
                    // After refreshing, a shown item is redrawn; a selected item that is no longer
                    // shown is closed.
                    if (((MainActivity) target).isDeliveryShown(op)) {
                        ((MainActivity) target).showDelivery(op, false);
                    } else if (((MainActivity) target).selectedDelivery == op) {
                        ((MainActivity) target).closeDelivery();
                    }
                }
                break;
            }
            case 18: {
                // The account key this refresh was started for; results are dropped if the current
                // account differs.
                String gid = (String) first;
                try {
                    // Refreshes the stored session before any network call; the variable named
                    // nameSnap holds the access token.
                    AccountInfo sess = ((MainActivity) target).accounts.refresh();
                    String currentSid = (String) sess.accountKey;
                    String nameSnap = (String) sess.accessToken;
                    if (!gid.equals(currentSid)) {
                        return;
                    }
                    // With neither an access nor a refresh token the session can't be renewed, so
                    // task 6 reports it and no request is made.
                    if (nameSnap.isEmpty() && ((String) sess.refreshToken).isEmpty()) {
                        ((MainActivity) target).runOnUiThread(new MessageTask(6, gid, (MainActivity)target));
                        return;
                    }
                    ApiAdapter adapter = (ApiAdapter) second;
                    if (nameSnap.isEmpty()) {
                        // With only a refresh token left, the adapter's tokens are cleared before
                        // fetching the profile.
                        adapter.clearTokens();
                    }
                    ConfigResponse profile = adapter.getMemberProfile();
                    // A profile rejected by acceptMember throws, so the generic catch below
                    // reports it with task 7.
                    if (!((MainActivity) target).accounts.acceptMember(profile.code, gid)) {
                        throw new IOException("Incomplete or superseded member identity");
                    }
                    ((MainActivity) target).runOnUiThread(new ActionRunnable((MainActivity)target, profile, gid, 19));
                } catch (SessionException sessionError) {
                    ((MainActivity) target).runOnUiThread(new ActionRunnable((MainActivity)target, gid, sessionError, 20));
                } catch (ApiResponseException apiError) {
                    ((MainActivity) target).runOnUiThread(new ErrorTask((MainActivity)target, gid, apiError));
                } catch (Exception ignored) {
                    ((MainActivity) target).runOnUiThread(new MessageTask(7, gid, (MainActivity)target));
                }
                break;
            }
            case 19: {
                ((MainActivity) target).completeSignIn((ConfigResponse) first, (String) second, "", "");
                break;
            }
            case 20: {
                MainActivity m = (MainActivity) target;
                // Nothing is shown once the activity is finishing or destroyed.
                if (!m.isFinishing() && !m.isDestroyed()) {
                    String current = m.accounts.accountKey();
                    // The error is shown only if the account the refresh ran for is still the
                    // current one.
                    if (((String)first).equals(current)) {
                        // An error that needs authentication shows the sign-in screen with a fixed
                        // message; any other shows the offline notice.
                        if (((SessionException)second).needsAuth) {
                            m.showSignIn("\u0646\u0634\u0633\u062a \u0630\u062e\u06cc\u0631\u0647\u200c\u0634\u062f\u0647 \u0628\u0627\u0632 \u0646\u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f.", "");
                        } else {
                            m.showOfflineNotice();
                        }
                    }
                }
                break;
            }
            case 21: {
                ((Dialog)first).dismiss();
                ((MainActivity) target).showMessage(2, MainActivity.messageOrDefault((String)second, "\u06af\u0632\u0627\u0631\u0634 \u0634\u0645\u0627 \u062b\u0628\u062a \u0634\u062f."));
                break;
            }
            case 22: {
                // Despite its name this is a Notice, passed on unchanged to each result task.
                Notice noticeId = (Notice) second;
                try {
                    LoginResult registration = ((MainActivity) target).api.register(((MainActivity) target).registrationToken, (String)first);
                    Pair<String, String> names = registration.tokens;
                    // A result missing either token counts as failure and posts result task 2.
                    if (((String) names.first).isEmpty() || ((String) names.second).isEmpty()) {
                        ((MainActivity) target).runOnUiThread(new ShowResultTask((MainActivity)target, noticeId, 2));
                    } else {
                        AccountInfo session = ((MainActivity) target).accounts.current();
                        // Success is reported only if the current session already holds the new
                        // access token; otherwise nothing is posted.
                        if (((String) session.accessToken).equals(registration.tokens.first)) {
                            ((MainActivity) target).runOnUiThread(new DownloadsTask((MainActivity)target, registration, session, "\u062b\u0628\u062a \u0646\u0627\u0645 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f.", 3));
                        }
                    }
                } catch (ApiResponseException apiError) {
                    ((MainActivity) target).runOnUiThread(new ErrorReportTask((MainActivity)target, apiError, noticeId, 0));
                } catch (Exception ignored) {
                    ((MainActivity) target).runOnUiThread(new ShowResultTask((MainActivity)target, noticeId, 3));
                }
                break;
            }
            case 23: {
                ((TextView) first).setEnabled(true);
                ((TextView) first).setAlpha(1.0f);
                ((MainActivity) target).showMessage(3, MainActivity.messageOrDefault((String)second, "\u0630\u062e\u06cc\u0631\u0647 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."));
                break;
            }
            case 24: {
                ReceiptDraftStore store = (ReceiptDraftStore) first;
                try {
                    // Runs on the calling thread; only a failure posts a task, and success is
                    // silent.
                    store.saveDraft((JSONObject) second);
                } catch (Exception ignored) {
                    ((MainActivity) target).runOnUiThread(new MainActivityTask4((MainActivity)target, 16));
                }
                break;
            }
            case 25: {
                Dialog dialog = (Dialog)first;
                // The ids are removed after the dialog has closed; a LinkedHashSet keeps their
                // insertion order.
                LinkedHashSet ids = (LinkedHashSet) second;
                dialog.dismiss();
                ((MainActivity) target).removeSelected(ids);
                break;
            }
            /* media3 1.4.1 lambdas merged in by R8 (MediaPeriodQueue update, analytics event): no app code
               posts them, so they stay out of the build, unchanged (README).
            case 26: {
                FrozenArrayList periods = ((FrozenListBuilder) first).build();
                PlayerController store = ((PeriodQueue) target).collector;
                PlaybackHandle player = store.player;
                AppConfig state = store.queueTracker;
                // The frozen list is stored even when empty. access and rawJson change only when
                // the list is not empty.
                state.maintenanceNotice = FrozenList.copyOf(periods);
                if (!periods.isEmpty()) {
                    state.access = (QueuedPeriod) periods.get(0);
                    QueuedPeriod readingPeriod = (QueuedPeriod) second;
                    // A non-empty queue requires a reading period.
                    readingPeriod.getClass();
                    state.rawJson = readingPeriod;
                }
                // site is computed only when unset, so an existing selection is kept across
                // updates.
                if ((QueuedPeriod) state.site == null) {
                    FrozenList selections = (FrozenList) state.maintenanceNotice;
                    PeriodInfo parameters = (PeriodInfo) state.apiConfig;
                    state.site = AppConfig.findCurrentItem(player, selections, (QueuedPeriod) state.access, parameters);
                }
                // Items are collected on every call, including when the list is empty.
                state.collectItems(((PlayerCore) player).currentTimeline());
                break;
            }
            // Here target is a PlaybackState whose second is a CollectorHolder, and first is a
            // Pair of an Integer and a QueuedPeriod.
            default: {
                ((CollectorHolder) ((PlaybackState) target).second).collector.dispatchEvent((Integer) ((Pair) first).first, (QueuedPeriod) ((Pair) first).second, (ListErrorTask) second);
                break;
            }
            */
        }
    }
}
