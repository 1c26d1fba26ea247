/*
 * Fetches one page of wallet data for a user on a worker thread and passes either the data or an
 * error payload to the UI thread. A response counts as complete only when it holds the section the
 * mode needs, so an incomplete one is shown as an error instead of as empty data.
 */
package app.movie.tasks;

import java.io.IOException;

import app.api.ApiAdapter;
import app.api2.ApiClient;
import app.api2.ApiPayload;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class WalletPageLoader implements Runnable {
    public final MainActivity activity;

    public final String expectedUserId;

    public final ApiAdapter api;

    public final int page;

    public final boolean cardMode;

    public final boolean gemMode;

    public final String tag;

    public final JSONObject payload;

    public final boolean showErrors;

    public WalletPageLoader(MainActivity activity, String expectedUserId, ApiAdapter api, int page, boolean cardMode, boolean gemMode, String tag, JSONObject payload, boolean showErrors) {
        this.activity = activity;
        this.expectedUserId = expectedUserId;
        this.api = api;
        this.page = page;
        this.cardMode = cardMode;
        this.gemMode = gemMode;
        this.tag = tag;
        this.payload = payload;
        this.showErrors = showErrors;
    }

    @Override
    public void run() {
        String expectedUserId = this.expectedUserId;
        ApiAdapter api = this.api;
        int page = this.page;
        boolean cardMode = this.cardMode;
        MainActivity activity = this.activity;
        JSONObject fallback;
        try {
            // If the session now belongs to another user the run ends without posting anything; a
            // null expectedUserId throws here and is reported like a failed request.
            if (!expectedUserId.equals(activity.session.getUserKey())) {
                return;
            }
            // Pages below 1 are clamped, so page 0 or -3 requests page 1; per_page always resolves
            // to 20.
            ApiPayload payload = ((ApiClient) api.target).get("/me/wallet?page=" + Math.max(1, page) + "&per_page=" + Math.max(1, 20));
            JSONObject data = payload.data;
            // Card mode with gems needs gem_purchase_receipts.items to be an array, card mode
            // without gems needs hasCardTransferInfo, and non-card mode only needs data to be
            // present.
            if (data == null
                    || (cardMode
                            ? gemMode
                                    ? data.optJSONObject("gem_purchase_receipts") == null
                                            || data.optJSONObject("gem_purchase_receipts").optJSONArray("items") == null
                                    : !MainActivity.hasCardTransferInfo(data)
                            : false)) {
                throw new IOException("Incomplete wallet response");
            }
            MainActivity.putIfPresent("pagination", data, payload.meta.optJSONObject("pagination"));
            fallback = data;
        } catch (Exception ignored) {
            // Any exception, the completeness check included, becomes an error payload whose fixed
            // text depends only on cardMode.
            fallback = MainActivity.errorPayload(cardMode
                    ? "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u0627\u0631\u062a \u0628\u0647 \u06a9\u0627\u0631\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f."
                    : "\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u06cc\u0641 \u067e\u0648\u0644 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.",
                    false, true);
        }
        activity.runOnUiThread(new ResponseApplier(activity, expectedUserId, tag, this.payload, showErrors, fallback, cardMode));
    }
}
