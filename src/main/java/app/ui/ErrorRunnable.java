/*
 * Runs one of many follow-up actions for the activity, chosen by the integer mode. Modes 0, 1, 14,
 * 24 and 27 make blocking API calls and hand each outcome to another runnable through
 * runOnUiThread. Every other mode changes the UI directly, so those are meant to run on the UI
 * thread, as shown by mode 1 posting a new instance with mode 10. In most message modes, input is
 * passed with a fixed Persian default through firstNonEmpty. Mode 3 instead fades the content in
 * when the screen changes.
 */
package app.ui;

import android.view.animation.DecelerateInterpolator;

import java.io.IOException;
import java.util.HashSet;

import net.dorrorel.movie.MainActivity;

import app.api2.ApiClient;
import app.config.Notice;
import app.session.ApiPreferences;
import app.api2.ApiResponseException;
import app.api2.ApiPayload;
import app.bits.BitmaskSlots;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ErrorRunnable implements Runnable {
    /**
     * Modes 0 to 28 have their own branches; any other value falls to the default branch, which
     * does the same as mode 21.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * Its meaning depends on the mode: an API domain in 0, a list status in 1, 10 and 25, a screen
     * name in 3, the fetchNotice argument in 14, the settings value in 24, a package id in 27, and
     * message text in most of the rest.
     */
    public final String input;

    public ErrorRunnable(MainActivity activity, String input, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.input = input;
    }


    @Override
    public final void run() {
        String input = this.input;
        MainActivity activity = this.activity;
        switch (mode) {
            // Any failure, including the two guards below, ends in ActionRunnable mode 2. No
            // partial config is ever handed on.
            case 0:
                int colorBackground = MainActivity.colorBackground;
                try {
                    if (activity.apiClient4 == null) throw new IOException("Endpoint store is not ready");
                    // An empty root means the input could not be turned into an API root, so it is
                    // sent to the same failure path as a network error.
                    String apiRoot = ApiPreferences.apiRootUrl(input);
                    if (apiRoot.isEmpty()) throw new IOException("Invalid API domain");
                    BitmaskSlots config = activity.fetchConfig(apiRoot, activity, new HashSet<>());
                    if (config == null) throw new IOException("Config request failed");
                    // On success the fetched config and the original input go to ActionTask mode 4
                    // together.
                    activity.runOnUiThread(new ActionTask(activity, config, input, 4));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActionRunnable(activity, 2));
                }
                break;
            case 1:
                colorBackground = MainActivity.colorBackground;
                try {
                    // The same normalizeStatus(input) value is used for the request and for the
                    // response built below, so both name the same status.
                    ApiPayload page = activity.apiClient3.fetchPage(MainActivity.normalizeStatus(input));
                    JSONObject data = page.data;
                    // A missing data object becomes an empty one, so itemsOf2 always gets an
                    // object; page.meta, however, is read without a null check.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    JSONArray items = MainActivity.itemsOf2(data);
                    JSONObject listsResponse = MainActivity.buildItemsResponse("mine", MainActivity.normalizeStatus(input), false, false, "", items, page.meta.optJSONObject("pagination"));
                    activity.runOnUiThread(new ActionTask2(activity, listsResponse, 14));
                } catch (ApiResponseException apiException) {
                    String message = activity.buildErrorMessage(apiException);
                    activity.runOnUiThread(new LoginTask(activity, input, message, 1));
                } catch (Exception e) {
                    // Any other failure goes to mode 10, which shows the same hub with a fixed
                    // message instead of a server one.
                    activity.runOnUiThread(new ErrorRunnable(activity, input, 10));
                }
                break;
            case 2:
                colorBackground = MainActivity.colorBackground;
                activity.showMemberProfile(MainActivity.firstNonEmpty(input, "دریافت پروفایل کاربر ناموفق بود."));
                break;
            case 3:
                // Comparing input to currentScreen needs a non-null input; if it names the screen
                // already current, no fade happens.
                if (activity.contentLayout2 == null || input.equals(activity.currentScreen)) {
                    break;
                }
                String currentScreen = activity.currentScreen;
                if (currentScreen == null || currentScreen.isEmpty()) {
                    break;
                }
                // These screens never get the fade, even when they are the ones being left.
                if ("startup".equals(currentScreen) || "internal_player".equals(currentScreen) || "post_comments".equals(currentScreen) || "member_list_comments".equals(currentScreen) || "comment_replies".equals(currentScreen)) {
                    break;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // Fades are throttled to one per 180 ms: with lastAccessMillis at 1000, a call at
                // 1150 (150 ms later) is skipped, and a call at 1200 runs and stores 1200.
                if (currentTimeMillis - activity.lastAccessMillis < 180) {
                    break;
                }
                activity.lastAccessMillis = currentTimeMillis;
                // Cancelling first stops a running fade from fighting the new one; the view then
                // jumps to 0.86 alpha and eases back to fully opaque over 140 ms.
                activity.contentLayout2.animate().cancel();
                activity.contentLayout2.setAlpha(0.86f);
                activity.contentLayout2.animate().alpha(1.0f).setDuration(140).setInterpolator(new DecelerateInterpolator()).start();
                break;
            case 4:
                colorBackground = MainActivity.colorBackground;
                // Kind 3 is used with every failure text in this class and kind 2 with the success
                // texts of modes 17 and 25.
                activity.showMessage(3, MainActivity.firstNonEmpty(input, "ارسال کامنت ناموفق بود."));
                break;
            case 5:
                colorBackground = MainActivity.colorBackground;
                activity.showMessage(3, MainActivity.firstNonEmpty(input, "دریافت تنظیمات اعلان\u200cها ناموفق بود."));
                break;
            case 6:
                colorBackground = MainActivity.colorBackground;
                activity.showMessage(3, MainActivity.firstNonEmpty(input, "دریافت لیست\u200cها ناموفق بود."));
                break;
            case 7:
                colorBackground = MainActivity.colorBackground;
                activity.showMessage(3, MainActivity.firstNonEmpty(input, "تغییر وضعیت بلاک ناموفق بود."));
                break;
            case 8:
                colorBackground = MainActivity.colorBackground;
                // The sessions state is built from the message with the same false, true flag pair
                // used for the lists and ticket builders in this class.
                activity.showActiveSessions(MainActivity.buildSessionsState(MainActivity.firstNonEmpty(input, "دریافت نشست های فعال ناموفق بود."), false, true));
                break;
            case 9:
                colorBackground = MainActivity.colorBackground;
                activity.showMessage(3, MainActivity.firstNonEmpty(input, "باز کردن گفتگو ناموفق بود."));
                break;
            case 10:
                colorBackground = MainActivity.colorBackground;
                // Here input is a status, not a message, so the error text is always the fixed
                // default.
                activity.showListsHub(MainActivity.buildListsSection("mine", MainActivity.normalizeStatus(input), false, true, "دریافت لیست\u200cها ناموفق بود."));
                break;
            case 11:
                colorBackground = MainActivity.colorBackground;
                // The liked section is always built for the "publish" status; input only supplies
                // the message.
                activity.showListsHub(MainActivity.buildListsSection("liked", "publish", false, true, MainActivity.firstNonEmpty(input, "دریافت لیست\u200cهای مورد علاقه ناموفق بود.")));
                break;
            case 12:
                colorBackground = MainActivity.colorBackground;
                activity.showFetchFailure(MainActivity.firstNonEmpty(input, "دریافت جزئیات لیست ناموفق بود."));
                break;
            case 13:
                colorBackground = MainActivity.colorBackground;
                activity.showMessage(3, MainActivity.firstNonEmpty(input, "انجام عملیات فالو ناموفق بود."));
                break;
            case 14:
                colorBackground = MainActivity.colorBackground;
                try {
                    Notice notice = activity.apiClient3.fetchNotice(input);
                    // The title is stored before the result is posted, so it is already set when
                    // ResultPoster runs on the UI thread.
                    activity.lastSelection = notice.title;
                    activity.runOnUiThread(new ResultPoster(activity, notice, 0));
                } catch (ApiResponseException apiException) {
                    activity.runOnUiThread(new ErrorMessageTask(activity, apiException, input, 1));
                } catch (Exception e) {
                    // A non-API failure goes to mode 23, which offers the phone verification
                    // screen again with the same input.
                    activity.runOnUiThread(new ErrorRunnable(activity, input, 23));
                }
                break;
            case 15:
                colorBackground = MainActivity.colorBackground;
                activity.showMessage(3, MainActivity.firstNonEmpty(input, "ثبت درخواست ناموفق بود."));
                break;
            case 16:
                colorBackground = MainActivity.colorBackground;
                activity.showMessage(3, MainActivity.firstNonEmpty(input, "ذخیره تغییرات حساب کاربری ناموفق بود."));
                break;
            case 17:
                colorBackground = MainActivity.colorBackground;
                // LoginTask posts this mode after a login with both tokens present; input is the
                // trimmed device message, shown as a second notice only when not empty.
                activity.showMessage(2, "ورود با موفقیت انجام شد.");
                if (!input.isEmpty()) {
                    activity.showMessage(1, input);
                }
                activity.loadSupportPage();
                break;
            case 18:
                colorBackground = MainActivity.colorBackground;
                activity.showMessage(3, "ورود انجام نشد. دوباره تلاش کنید.");
                // Modes 18 and 19 differ only in text: 18 follows a login that returned an empty
                // token, 19 follows a non-API exception; both pass the login input back to
                // showRetryMessage.
                activity.showRetryMessage("ورود انجام نشد. دوباره تلاش کنید.", input);
                break;
            case 19:
                colorBackground = MainActivity.colorBackground;
                activity.showMessage(3, "ارتباط برقرار نشد. دوباره تلاش کنید.");
                activity.showRetryMessage("ارتباط برقرار نشد. دوباره تلاش کنید.", input);
                break;
            case 20:
                colorBackground = MainActivity.colorBackground;
                activity.showSupportTickets(MainActivity.buildTaxonomyItems(MainActivity.firstNonEmpty(input, "دریافت تیکت\u200cهای پشتیبانی ناموفق بود."), false, true));
                break;
            case 21:
                colorBackground = MainActivity.colorBackground;
                activity.showLoadError(MainActivity.firstNonEmpty(input, "دریافت موارد بیشتر ناموفق بود."));
                break;
            case 22:
                colorBackground = MainActivity.colorBackground;
                activity.showMessage(3, MainActivity.firstNonEmpty(input, "ثبت لیست ناموفق بود."));
                break;
            case 23:
                colorBackground = MainActivity.colorBackground;
                activity.showMessage(3, "ارتباط برقرار نشد. دوباره تلاش کنید.");
                activity.showPhoneVerification("ارتباط برقرار نشد. دوباره تلاش کنید.", input);
                break;
            case 24:
                colorBackground = MainActivity.colorBackground;
                try {
                    // Success posts SuccessTask 4 and a non-API failure posts SuccessTask 5, while
                    // an API error is turned into text by getErrorMessage, which also gets a fixed
                    // default.
                    activity.apiClient3.saveSettings(input);
                    activity.runOnUiThread(new SuccessTask(activity, 4));
                } catch (ApiResponseException apiException) {
                    String message = activity.getErrorMessage(apiException, "ذخیره تنظیمات پیام\u200cرسانی ناموفق بود.");
                    activity.runOnUiThread(new UiMessageTask(activity, message, 4));
                } catch (Exception e) {
                    activity.runOnUiThread(new SuccessTask(activity, 5));
                }
                break;
            case 25:
                colorBackground = MainActivity.colorBackground;
                activity.showMessage(2, "لیست حذف شد.");
                // After a successful delete the user's own lists are reloaded for the same
                // normalized status.
                activity.loadMyItems(MainActivity.normalizeStatus(input), true);
                break;
            case 26:
                colorBackground = MainActivity.colorBackground;
                activity.showMessage(3, MainActivity.firstNonEmpty(input, "حذف لیست ناموفق بود."));
                break;
            case 27:
                colorBackground = MainActivity.colorBackground;
                try {
                    ((ApiClient) activity.apiClient3.baseClient).post("/me/wallet/vip-activate", new JSONObject().put("package_id", input), true);
                    ApiPayload response = activity.apiClient3.fetchWallet();
                    JSONObject responseObject = response.data;
                    if (responseObject == null) {
                        responseObject = new JSONObject();
                    }
                    // The pagination object from meta is copied into the data under "pagination",
                    // so ActionTask2 mode 25 gets a single object.
                    MainActivity.putObject("pagination", responseObject, response.meta.optJSONObject("pagination"));
                    activity.runOnUiThread(new ActionTask2(activity, responseObject, 25));
                } catch (ApiResponseException apiException) {
                    String message = activity.buildErrorMessage(apiException);
                    activity.runOnUiThread(new UiMessageTask(activity, message, 2));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActionRunnable(activity, 28));
                }
                break;
            case 28:
                colorBackground = MainActivity.colorBackground;
                // Unlike the other message modes, there is no default text here; input is shown as
                // it is.
                activity.showMessage(3, input);
                break;
            default:
                colorBackground = MainActivity.colorBackground;
                activity.showLoadError(MainActivity.firstNonEmpty(input, "دریافت موارد بیشتر ناموفق بود."));
                break;
        }
    }
}
