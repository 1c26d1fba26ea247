/*
 * Runs one deferred action chosen by kind; what target, payload and index hold depends on that
 * kind. Kind 0 scrolls a horizontal strip so that one child sits centred. Kind 1 fetches
 * announcements through an ApiClient and hands them to the activity's UI thread. Kinds 2 and 3
 * apply the success or failure of a receipt image load, and kind 4 applies a VIP purchase
 * response. Kinds 2 to 4 act only when index still matches the activity's current request id or
 * session token, so late results from superseded requests change nothing.
 */
package app.movie.tasks;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArraySet;

import net.dorrorel.movie.MainActivity;

import app.api.ReceiptImage;
import app.api2.ApiClient;
import app.api2.ApiPayload;
/* The types of the library kinds below (README):
import results.ResultRelay;
import util.LoadCallback;
import util.PlaybackState;
*/

import org.json.JSONObject;

public final class ActionRunnable implements Runnable {
    /**
     * Kinds outside 0 to 4 match no case, so run does nothing for them.
     */
    public final int kind;
    public final Object target;
    /**
     * Child position for kind 0, request id for kinds 1 to 3, and the session token the purchase
     * was made under for kind 4.
     */
    public final int index;

    public ActionRunnable(int index, int kind, Object target, Object payload) { this.kind = kind; this.target = target; this.index = index; this.payload = payload; }
    public ActionRunnable(MainActivity activity, ApiClient client, int index) { this.kind = 1; this.target = activity; this.payload = client; this.index = index; }
    public final Object payload;

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        final int index = this.index;
        final Object payload = this.payload;

        switch (kind) {
            case 0:
                final android.widget.LinearLayout t = (android.widget.LinearLayout) this.target;
                final android.widget.HorizontalScrollView s = (android.widget.HorizontalScrollView) payload;
                android.view.View child = t.getChildAt(index);
                // A width of zero means the scroll view has not been laid out yet, so centring is
                // skipped.
                if (child != null && s.getWidth() > 0) {
                    // Half the free space beside the child: a 400 px view and a 100 px child give
                    // pad 150, so a child whose left edge is at 500 scrolls to 350. A child wider
                    // than the view gives pad 0, and negative targets are clamped to 0.
                    final int pad = Math.max(0, (s.getWidth() - child.getWidth()) / 2);
                    s.smoothScrollTo(Math.max(0, child.getLeft() - pad), 0);
                }
                return;
            case 1: {
                {
                    final ApiClient api = (ApiClient) payload;
                    final int requestId = index;
                    final MainActivity main = (MainActivity) target;
                    boolean success = false;
                    try {
                        // If the request throws or the response has no items array, no
                        // ActivityRunnable is posted, and the exception is swallowed.
                        ApiPayload resp = api.get("/mobile/announcements");
                        org.json.JSONArray items = resp.data.optJSONArray("items");
                        success = items != null;
                        if (success) {
                            final org.json.JSONArray jsonArray = items;
                            main.runOnUiThread(new ActivityRunnable(main, requestId, api, jsonArray, 1));
                        }
                    } catch (Exception ignored) {
                    } finally {
                        // Posted in finally, so this UI task runs once per fetch whether it
                        // succeeded, found nothing or threw.
                        main.runOnUiThread(new MainActivityTask3(main, 11));
                    }
                    return;
                }
            }
            case 2: {
                final MainActivity main = (MainActivity) target;
                // A newer receipt request replaces receiptRequestId, so a result from an older one
                // never overwrites the image.
                if (index == main.receiptRequestId) {
                    main.receiptLoading = false;
                    main.receiptImage = (ReceiptImage) payload;
                    // The screen is redrawn only on step 3 of the card-to-card wallet flow;
                    // elsewhere the image is only stored.
                    if ("wallet_card_to_card".equals(main.currentScreen) && main.walletStep == 3) {
                        main.refreshCurrentScreen();
                    }
                }
                return;
            }
            case 3: {
                final MainActivity main = (MainActivity) target;
                // Same stale-result guard as kind 2; on a match, loading stops even if the user
                // has left the screen, but the error is shown only on step 3 of the card-to-card
                // flow.
                if (index == main.receiptRequestId) {
                    main.receiptLoading = false;
                    if ("wallet_card_to_card".equals(main.currentScreen) && main.walletStep == 3) {
                        main.refreshCurrentScreen();
                        Throwable error = (Exception) payload;
                        // Server messages that already contain Persian text are shown as they are
                        main.showMessage(3,
                                error instanceof IOException && error.getMessage() != null
                                && error.getMessage().matches(".*[\u0622-\u06cc].*") ? error.getMessage()
                                : "\u062a\u0635\u0648\u06cc\u0631 \u062e\u0648\u0627\u0646\u062f\u0647 \u0646\u0634\u062f. \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                    }
                }
                return;
            }
            case 4: {
                final MainActivity main = (MainActivity) target;
                boolean applied = true;
                // A response is applied only if it carries the current session token; after the
                // token changes, the purchase is reported with applied set to false.
                if (main.session.state().token == index) {
                    JSONObject data = ((ApiPayload) payload).data;
                    JSONObject balances;
                    // Any missing level among data, balances and vip, or a vip object without an
                    // active key, leaves applied false and touches no profile state.
                    if (data == null) {
                        balances = null;
                    } else {
                        balances = data.optJSONObject("balances");
                    }
                    JSONObject vip;
                    if (balances == null) {
                        vip = null;
                    } else {
                        vip = balances.optJSONObject("vip");
                    }
                    if (vip != null && vip.has("active")) {
                        main.vipActive = vip.optBoolean("active");
                        // Bumping profileVersion and clearing profileCache drop cached profile
                        // data before refreshProfile is called.
                        main.profileVersion++;
                        main.profileCache = null;
                        JSONObject profile = main.profileJson;
                        if (profile != null) {
                            // The new balances are merged only when a profile has already been
                            // loaded.
                            MainActivity.mergeJson("balances", profile, balances);
                        }
                        main.refreshProfile();
                    } else {
                        applied = false;
                    }
                } else {
                    applied = false;
                }
                // Reached on every path, matched or not; applied tells finishPurchase whether the
                // VIP state was updated.
                main.finishPurchase(index, 2,
                        "\u0627\u0634\u062a\u0631\u0627\u06a9 VIP \u0641\u0639\u0627\u0644 \u0634\u062f.", applied);
                return;
            }
            /* Library code merged in by R8 (media3's ListenerSet event and androidx.core's ResultReceiver delivery): no
               app code posts these kinds, so they stay out of the build, unchanged (README).
            case 5:
                // Iteration runs over a snapshot of the copy-on-write set, so entries added or
                // removed during the callbacks do not affect this loop. Released entries are
                // skipped, and an index of -1 adds no flag.
                for (PlaybackState entry : (CopyOnWriteArraySet<PlaybackState>) target) {
                    if (!entry.released) {
                        if (index != -1) {
                            entry.flags.add(index);
                        }
                        entry.pending = true;
                        ((LoadCallback) payload).invoke(entry.listener);
                    }
                }
                return;
            */
        }
        /* (continued)
        ((ResultRelay) target).receiver.deliver(index, (Serializable) payload);
        */
    }
}
