/*
 * Runs three linked steps for sending a set of download links, chosen by mode. Mode 0 turns link
 * JSON objects into URLs, directly or through an API request, and collects unique URLs plus
 * subtitle URLs. It then hands a mode-2 task carrying the result, an abort flag and a failure
 * count to runOnUiThread. Mode 2 discards the result if the activity is closing, the account
 * changed or the payload was replaced; otherwise it sends the links, reports an abort, or asks the
 * user first when some links failed. Mode 1 makes an action request and hands one of three result
 * tasks to the UI thread.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import app.ui.UiHelper;
import app.api2.ApiResponseException;
import app.task.ActionRunnable;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class MovieTask implements Runnable {

    // Selects what run() does: 0 collects links, 1 requests an action, 2 shows the collected links.
    public final int mode;
    public final MainActivity activity;
    /**
     * Member id the work was started for. It is compared with the current session so that work
     * from an earlier account is stopped or discarded.
     */
    public final int accountId;
    /**
     * In modes 0 and 1 it is passed to the API, and in mode 0 it must be positive for link ids to
     * be resolved. In mode 2 it is the number of links that addLink rejected.
     */
    public final int missingCount;
    /**
     * In mode 0, true blanks direct URLs, and in mode 1 it is passed to the request. In mode 2 it
     * is the abort flag from mode 0.
     */
    public final boolean hideUrls;
    /**
     * Compared by reference in mode 2 with the activity's current payload.
     */
    public final JSONObject payload;
    /**
     * Holds an ArrayList of link JSON objects in mode 0, the TextView in mode 1, or the
     * LinkedHashSet of collected URLs in mode 2.
     */
    public final Object items;

    public MovieTask(final MainActivity activity, final int accountId, final int missingCount, final boolean hideUrls, final JSONObject payload, final TextView organizeButton) {
        this.mode = 1;
        this.activity = activity;
        this.accountId = accountId;
        this.missingCount = missingCount;
        this.hideUrls = hideUrls;
        this.payload = payload;
        this.items = organizeButton;
    }

    /**
     * Builds mode 2. Here b is the abort flag and n the failure count produced by mode 0.
     */
    public MovieTask(final MainActivity activity, final int accountId, final JSONObject payload, final boolean b, final LinkedHashSet result, final int n) {
        this.mode = 2;
        this.activity = activity;
        this.accountId = accountId;
        this.payload = payload;
        this.hideUrls = b;
        this.items = result;
        this.missingCount = n;
    }

    public MovieTask(final MainActivity activity, final ArrayList links, final int accountId, final boolean b, final int missingCount, final JSONObject payload) {
        this.mode = 0;
        this.activity = activity;
        this.items = links;
        this.accountId = accountId;
        this.hideUrls = b;
        this.missingCount = missingCount;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0: {
            final MainActivity activity = this.activity;
            final ArrayList links = (ArrayList)this.items;
            final int accountId = this.accountId;
            final boolean hideUrls = this.hideUrls;
            final int missingCount = this.missingCount;
            final JSONObject payload = this.payload;
            // A LinkedHashSet keeps URLs in insertion order and ignores duplicates.
            final LinkedHashSet result = new LinkedHashSet();
            final Iterator iterator = links.iterator();
            int n = 0;
            boolean b;
            // The loop ends with b false when the links run out or the session's member id stops
            // matching. It ends with b true only when shouldAbort accepts an API error.
            while (true) {
                if (iterator.hasNext()) {
                    final JSONObject jsonObject = (JSONObject) iterator.next();
                    // Stop collecting once the signed-in account has changed.
                    if (activity.accountManager.getSessionOrEmpty().memberId == accountId) {
                        // A link without an id uses its download_url, or an empty string when
                        // hideUrls is set. A link with an id is resolved through the delivery url
                        // only when missingCount is positive; otherwise, or when data or delivery
                        // is null, the URL is empty.
                        String downloadUrl;
                        try {
                            final String linkId = jsonObject.optString("link_id").trim();
                            if (linkId.isEmpty()) {
                                if (!hideUrls) {
                                    downloadUrl = jsonObject.optString("download_url");
                                } else {
                                    downloadUrl = "";
                                }
                            } else if (missingCount > 0) {
                                final JSONObject data = activity.apiClient.requestLink(missingCount, linkId, "download").data;
                                final JSONObject delivery;
                                if (data == null) {
                                    delivery = null;
                                } else {
                                    delivery = data.optJSONObject("delivery");
                                }
                                if (delivery != null) {
                                    downloadUrl = delivery.optString("url");
                                } else {
                                    downloadUrl = "";
                                }
                            } else {
                                downloadUrl = "";
                            }
                        }
                        catch (final ApiResponseException ex) {
                            // An API error that shouldAbort accepts stops the whole collection.
                            // Other errors only leave this entry's URL empty.
                            if (MainActivity.shouldAbort(ex)) {
                                b = true;
                                break;
                            }
                            downloadUrl = "";
                        }
                        catch (final Exception ex) {
                            downloadUrl = "";
                        }
                        // Each rejected link adds one to n and skips its subtitle. For example,
                        // three links with one rejected give n = 1.
                        if (!MainActivity.addLink(result, downloadUrl)) {
                            n++;
                            continue;
                        }
                        final JSONObject subtitle = jsonObject.optJSONObject("subtitle");
                        // A subtitle is added only after its link was accepted, and its own add
                        // result is ignored, so subtitles never raise n.
                        if (MainActivity.isValidSubtitle(subtitle)) {
                            MainActivity.addLink(result, MainActivity.getSubtitleUrl(subtitle));
                        }
                        continue;
                    }
                }
                b = false;
                break;
            }
            // The result goes to the UI thread even after an abort or an account change, carrying
            // whatever was collected so far.
            activity.runOnUiThread(new MovieTask(activity, accountId, payload, b, result, n));
            return;
        }
        case 1: {
            final MainActivity activity = this.activity;
            final int accountId = this.accountId;
            final int missingCount = this.missingCount;
            final boolean hideUrls = this.hideUrls;
            final JSONObject payload = this.payload;
            final TextView textView = (TextView)this.items;
            try {
                final JSONObject data = activity.apiClient.requestAction(accountId, missingCount, hideUrls).data;
                // On success, ChatActionTask gets the returned data and the text view. An API
                // error instead sends its message through ResultUpdateTask kind 4, and any other
                // failure sends UserActionTask kind 3 with no message.
                activity.runOnUiThread(new ChatActionTask(activity, payload, hideUrls, data, textView));
                return;
            }
            catch (final ApiResponseException ex) {
                final String message = activity.getErrorMessage(ex);
                activity.runOnUiThread(new ResultUpdateTask(activity, textView, hideUrls, message, 4));
                return;
            }
            catch (final Exception ex) {
                activity.runOnUiThread(new UserActionTask(activity, textView, hideUrls, 3));
                return;
            }
        }
        case 2: {
            final MainActivity activity = this.activity;
            // The flag is cleared before the guards, so it resets even when the result is then
            // thrown away.
            activity.isPreparingLinks = false;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
            if (activity.accountManager.getSessionOrEmpty().memberId != this.accountId) {
                return;
            }
            // This is a reference comparison, so a payload that was replaced in the meantime
            // discards this result, even if its content is equal.
            if (activity.currentPayload != this.payload) {
                return;
            }
            // The abort flag wins over any links that were collected.
            if (this.hideUrls) {
                activity.handleAbort(false);
                return;
            }
            final LinkedHashSet items = (LinkedHashSet)this.items;
            if (items.isEmpty()) {
                activity.showMessage(3, "\u0641\u0627\u06cc\u0644\u06cc \u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u0628\u0647 ADM \u0622\u0645\u0627\u062f\u0647 \u0646\u0634\u062f.");
                return;
            }
            final int missingCount = this.missingCount;
            // With no rejected links, everything is sent at once without asking.
            if (missingCount <= 0) {
                activity.sendToAdm(items);
                return;
            }
            // When some links failed, a dialog shows the formatted count, for example 2 for n = 2.
            // Its button passes the collected set along with the dialog in an ActionRunnable of
            // kind 25.
            final Dialog dialog = UiHelper.createDialog(activity, 1);
            final LinearLayout linearLayout = activity.createDialogLayout("\u0628\u0639\u0636\u06cc \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627 \u0622\u0645\u0627\u062f\u0647 \u0646\u0634\u062f\u0646\u062f");
            final String string = MainActivity.formatNumber(missingCount) + " \u0642\u0633\u0645\u062a \u0622\u0645\u0627\u062f\u0647 \u0646\u0634\u062f. \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u0622\u0645\u0627\u062f\u0647 \u0631\u0627 \u0628\u0647 ADM \u0628\u0641\u0631\u0633\u062a\u06cc\u062f.";
            final Typeface typeface = activity.typeface;
            final int textColor = MainActivity.textColor;
            final TextView messageView = activity.createTextView(string, 13, textColor, typeface);
            final LinearLayout.LayoutParams params = MainActivity.linearParams(-1, -2, activity.dp(8));
            linearLayout.addView(messageView, params);
            activity.addActionButton(linearLayout, "\u0627\u0631\u0633\u0627\u0644 \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u0622\u0645\u0627\u062f\u0647", new ActionRunnable(activity, dialog, items, 25));
            UiHelper.showDialog(dialog, linearLayout, activity, 48, dialog);
            return;
        }
        }
    }
}
