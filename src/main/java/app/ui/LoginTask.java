/*
 * Performs a login on a background thread in action 0 and turns each outcome into a UI-thread
 * follow-up: ErrorRunnable modes 17, 18 or 19, ActionRunnable 7 for a blocked member, or
 * ErrorMessageTask 0. Any other action value shows the failed "mine" lists hub, which is how
 * ErrorRunnable mode 1 reports an API error.
 */
package app.ui;

import android.util.Pair;

import net.dorrorel.movie.MainActivity;

import app.api2.ApiError;
import app.api.LoginResult;
import app.api2.ApiResponseException;
import app.api2.SessionStore;

import org.json.JSONObject;

public final class LoginTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    /**
     * In action 0 input and detail are the two login arguments; otherwise input is a list status
     * and detail is the error message.
     */
    public final String input;
    public final String detail;

    public LoginTask(MainActivity activity, String input, String detail, int action) {
        this.action = action;
        this.activity = activity;
        this.input = input;
        this.detail = detail;
    }

    @Override
    public final void run() {
        String input = this.input;
        MainActivity activity = this.activity;
        String detail = this.detail;
        switch (action) {
            case 0:
                int colorBackground = MainActivity.colorBackground;
                try {
                    LoginResult result = activity.apiClient3.login(input, detail);
                    Pair<String, String> credentials = result.tokens;
                    // Both tokens must be non-empty; if either is empty, the login counts as
                    // failed and mode 18 is posted with the original input.
                    boolean missing = ((String) credentials.second).isEmpty() || ((String) credentials.first).isEmpty();
                    if (!missing) {
                        JSONObject device = result.json.optJSONObject("device");
                        // A missing device object or message gives an empty string, so mode 17
                        // shows only the success notice.
                        String detailErr = device == null ? "" : device.optString("message", "").trim();
                        activity.runOnUiThread(new ErrorRunnable(activity, detailErr, 17));
                    } else {
                        activity.runOnUiThread(new ErrorRunnable(activity, input, 18));
                    }
                } catch (ApiResponseException apiException) {
                    ApiError apiClient = apiException.error;
                    // A null error is compared as an empty code, so only an explicit
                    // "member_blocked" code clears the stored session.
                    if ("member_blocked".equals(apiClient != null ? apiClient.code : "")) {
                        SessionStore prefs = activity.accountManager;
                        if (prefs != null) {
                            prefs.clearSession(prefs.getGeneration());
                        }
                        activity.runOnUiThread(new ActionRunnable(activity, 7));
                    } else {
                        activity.runOnUiThread(new ErrorMessageTask(activity, apiException, input, 0));
                    }
                } catch (Exception e) {
                    activity.runOnUiThread(new ErrorRunnable(activity, input, 19));
                }
                break;
            default:
                colorBackground = MainActivity.colorBackground;
                activity.showListsHub(MainActivity.buildListsSection("mine", MainActivity.normalizeStatus(input), false, true, MainActivity.firstNonEmpty(detail, "دریافت لیست\u200cها ناموفق بود.")));
                break;
        }
    }
}
