/*
 * A Runnable with two unrelated jobs, fixed by which constructor built it. In mode 0 it fetches a
 * post list off the UI thread and posts either SectionLoadRunnable or, on any failure,
 * MainActivityTask. In mode 1 it runs on the UI thread and copies a draft's fields onto the
 * activity, then shows the resolved step. It first checks that the account key, user id, screen
 * and activity lifetime still match. The Object-typed fields hold different types per mode, so the
 * casts in run depend on the constructor used.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.AccountInfo;
import app.api.ReceiptImage;
import app.api2.Pagination;
import app.ui.UiHelper;

/**
 * <p>{@code mode 0}: loads a page of posts on a background thread and hands
 * the result to the UI thread.
 * <p>{@code mode 1}: applies a loaded receipt draft to the activity on the UI
 * thread if it still belongs to the current account, user and screen.
 */
public final class PageLoadTask2 implements Runnable {
    public final MainActivity activity;
    /**
     * 0 or 1, set only by the constructors; any value other than 0 takes the draft path.
     */
    public final int mode;
    public final String text;
    public final String category;
    /**
     * Holds a String in mode 0 and an AccountInfo in mode 1.
     */
    public final Object payload;
    public final int page;
    /**
     * In mode 0 it is only forwarded to the follow-up task; in mode 1 it decides whether the fixed
     * notice is shown after the draft is applied.
     */
    public final boolean showError;
    /**
     * A String in mode 0 and the draft JSONObject, possibly null, in mode 1.
     */
    public final Object extra;
    /**
     * A String in mode 0 and the ReceiptImage stored with the draft in mode 1.
     */
    public final Object detail;
    /** mode 0: section args. */
    public PageLoadTask2(MainActivity activity, String text, String category, String payload, int page,
                  boolean showError, String extra, String detail) {
        this.mode = 0;
        this.activity = activity;
        this.text = text;
        this.category = category;
        this.payload = payload;
        this.page = page;
        this.showError = showError;
        this.extra = extra;
        this.detail = detail;
    }

    /** mode 1: the applied account state. */
    public PageLoadTask2(MainActivity activity, AccountInfo payload, String text, String category, JSONObject extra,
                  ReceiptImage detail, int page, boolean showError) {
        this.mode = 1;
        this.activity = activity;
        this.payload = payload;
        this.text = text;
        this.category = category;
        this.extra = extra;
        this.detail = detail;
        this.page = page;
        this.showError = showError;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                String payload = (String) this.payload;
                String extra = (String) this.extra;
                String detail = (String) this.detail;
                try {
                    // The normalized query is both sent to the API and passed to the UI task, so
                    // the UI sees exactly what was searched.
                    String searchQuery = MainActivity.normalizeQuery(text);
                    JSONObject response =
                            activity.api.getPostList(page, category, payload, searchQuery).data;
                    JSONArray posts = MainActivity.extractItems(response);
                    JSONObject paginationJson =
                            response == null ? null : response.optJSONObject("pagination");
                    // Pagination may be wrapped a second time under another "pagination" key; the
                    // inner object wins when present.
                    JSONObject nested =
                            paginationJson == null ? null : paginationJson.optJSONObject("pagination");
                    Pagination pagination = Pagination.fromJson(nested == null ? paginationJson : nested);
                    activity.runOnUiThread(new SectionLoadRunnable(activity, showError, category, payload, extra, detail, searchQuery, response, posts, pagination));
                } catch (Exception unused) {
                    // Any exception, from the request or from parsing, ends in MainActivityTask
                    // with code 0 and the same showError flag.
                    activity.runOnUiThread(new MainActivityTask(activity, showError, 0));
                }
                return;
            }
            default:
                // Cleared before the staleness checks, so a discarded result still ends the
                // loading state.
                activity.draftLoading = false;
                AccountInfo account = (AccountInfo) this.payload;
                // The draft is dropped if the active account, current user or screen changed since
                // loading began, or if the activity is destroyed.
                if (!account.accountKey.equals(activity.accountStore.activeAccountKey())
                        || !text.equals(activity.userStore.currentUserId())
                        || activity.isDestroyed() || !category.equals(activity.currentScreen)) {
                    return;
                }
                activity.draftAccount = account.memberId;
                activity.draftUserId = text;
                activity.draftAccountKey = account.accountKey;
                // Defaults to the current time and is replaced below by the draft's own
                // "created_at" when a draft exists.
                activity.draftCreatedAt = System.currentTimeMillis();
                // Step 3 is used when there is no draft or when parseStep rejects the stored value
                // with IllegalArgumentException.
                int step = 3;
                JSONObject draft = (JSONObject) extra;
                if (draft != null) {
                    // The image and all draft fields are assigned only when a draft object exists;
                    // otherwise the activity keeps its previous values.
                    activity.draftImage = (ReceiptImage) detail;
                    activity.draftCreatedAt = draft.optLong("created_at", activity.draftCreatedAt);
                    activity.draftReduced = draft.optBoolean("reduced");
                    activity.draftUnknown = draft.optBoolean("unknown");
                    activity.draftBlockedByPending = draft.optBoolean("blocked_by_pending");
                    activity.draftKeyedTransport = draft.optBoolean("keyed_transport");
                    activity.draftOperation = draft.optString("operation");
                    activity.draftAmount = draft.optString("amount");
                    activity.draftSource = draft.optString("source");
                    activity.draftDestination = draft.optString("destination");
                    activity.draftNote = draft.optString("note");
                    activity.draftYear = draft.optInt("year");
                    activity.draftMonth = draft.optInt("month");
                    activity.draftDay = draft.optInt("day");
                    activity.draftHour = draft.optInt("hour");
                    activity.draftMinute = draft.optInt("minute");
                    activity.draftPm = draft.optBoolean("pm");
                    activity.draftTimeChosen = draft.optBoolean("time_chosen");
                    try {
                        step = UiHelper.parseStep(draft.optString("step"));
                    } catch (IllegalArgumentException ignored) {
                        step = 3;
                    }
                }
                // The page value and the parsed step are both handed to resolveDraftStep, and its
                // result is what gets shown.
                activity.showDraftStep(activity.resolveDraftStep(page, step));
                if (activity.draftUnknown) {
                    activity.onUnknownDraft();
                }
                if (showError) {
                    // Notice kind 3 with a fixed message, shown after the step is displayed.
                    activity.showNotice(3, "\u0628\u062e\u0634\u06cc \u0627\u0632 \u067e\u06cc\u0634\u200c\u0646\u0648\u06cc\u0633 \u0631\u0633\u06cc\u062f \u0628\u0627\u0632 \u0646\u0634\u062f. \u062f\u0631 \u0635\u0648\u0631\u062a \u0646\u06cc\u0627\u0632 \u062a\u0635\u0648\u06cc\u0631 \u0631\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                }
        }
    }

}
