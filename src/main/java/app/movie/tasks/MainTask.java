/*
 * Dispatches on an action code. Some codes run a blocking API call and post the outcome to the UI
 * thread; the rest act directly on MainActivity, mostly by showing an error. Codes 0, 1, 14, 21
 * and any unlisted code do the network work and hand results to other Runnable types through
 * runOnUiThread. For failures they often post a new MainTask with a UI-side code, such as 1
 * posting 5 and 14 posting 22. The remaining codes touch views or activity state, so they belong
 * on the UI thread. The argument string means something different for each code.
 */
package app.movie.tasks;

import android.view.animation.DecelerateInterpolator;

import java.io.IOException;
import java.util.HashSet;

import app.api2.ApiPayload;
import app.api2.ApiResponseException;
import app.api2.SessionStore;
import app.config.ConfigResponse;
import app.task.ActionRunnable;
import app.config.Notice;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MainTask implements Runnable {
    /**
     * Picks the case in run; any code without its own case falls into the default, which saves the
     * message mode.
     */
    public final int action;
    public final MainActivity activity;
    /**
     * Per-code input: a domain for 0, a list status for 1 and 5, a screen name for 9, message text
     * for the error codes, and the value passed on to the API or session store for 14, 21 and the
     * default.
     */
    public final String argument;

    public MainTask(int action, String argument, MainActivity activity) {
        this.action = action;
        this.activity = activity;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                String domain = this.argument;
                MainActivity mainActivity = this.activity;
                try {
                    // Fails fast through the catch below when the activity has not set up its
                    // endpoint store yet.
                    if (mainActivity.endpointStore == null) {
                        throw new IOException("Endpoint store is not ready");
                    }
                    // An empty result from buildApiBase counts as an invalid domain. The explicit
                    // throws reuse the single catch, so every failure, including a null config,
                    // posts the same UI step.
                    String apiBase = SettingsStore.buildApiBase(domain);
                    if (apiBase.isEmpty()) {
                        throw new IOException("Invalid API domain");
                    }
                    // A new empty set is created for each attempt, so nothing is shared with
                    // earlier fetches from this branch.
                    ConfigResponse configResponse = mainActivity.fetchConfig(apiBase, mainActivity, new HashSet<>());
                    if (configResponse == null) {
                        throw new IOException("Config request failed");
                    }
                    // On success the UI step receives both the config and the domain it came from.
                    mainActivity.runOnUiThread(new ActionRunnable(mainActivity, configResponse, domain, 9));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new MainActivityTask3(mainActivity, 28));
                    return;
                }
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                String argument = this.argument;
                try {
                    // The raw argument is normalized for the request and again for the state, so
                    // both use the same normalized status.
                    ApiPayload myLists = mainActivity.api.getMyLists(MainActivity.normalizeListStatus(argument));
                    // A null data object is replaced with an empty one, so extractListItems never
                    // receives null.
                    JSONArray items = MainActivity.extractListItems(myLists.data != null ? myLists.data : new JSONObject());
                    String status = MainActivity.normalizeListStatus(argument);
                    // Pagination is read from the response meta, not from data.
                    JSONObject listsState = MainActivity.buildListsState("mine", status, false, false, "", items, myLists.meta.optJSONObject("pagination"));
                    mainActivity.runOnUiThread(new ActionTask4(mainActivity, listsState, 7));
                    return;
                } catch (ApiResponseException e) {
                    String message = mainActivity.errorMessage(e);
                    mainActivity.runOnUiThread(new ActionRunnable(mainActivity, argument, message, 8));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new MainTask(5, argument, mainActivity));
                    return;
                }
            }
            case 2: {
                // Codes 2, 7 and 8 only forward the argument to the matching activity callback.
                this.activity.onTextReady(this.argument);
                return;
            }
            case 3: {
                MainActivity mainActivity = this.activity;
                // Error codes like this one treat the argument as message text and give
                // messageOrFallback the fixed text as the fallback.
                mainActivity.showProfileError(MainActivity.messageOrFallback(this.argument, "دریافت پروفایل کاربر ناموفق بود."));
                return;
            }
            case 4: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, MainActivity.messageOrFallback(this.argument, "دریافت تنظیمات اعلان\u200cها ناموفق بود."));
                return;
            }
            case 5: {
                MainActivity mainActivity = this.activity;
                // Reached from code 1's generic failure path. The raw status is normalized again
                // here, so the error state uses the same status a successful load would.
                mainActivity.renderListsState(MainActivity.buildListsErrorState("mine", MainActivity.normalizeListStatus(this.argument), false, true, "دریافت لیست\u200cها ناموفق بود."));
                return;
            }
            case 6: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, MainActivity.messageOrFallback(this.argument, "انجام عملیات فالو ناموفق بود."));
                return;
            }
            case 7: {
                this.activity.onKeyReady(this.argument);
                return;
            }
            case 8: {
                this.activity.onLinkReady(this.argument);
                return;
            }
            case 9: {
                // Briefly dims the content view when another screen is shown, at most once every 180 ms.
                MainActivity mainActivity = this.activity;
                // Each guard returns early: when there is no content view, when the requested
                // screen equals the current one, or when the current screen is empty or one of the
                // excluded names.
                if (mainActivity.contentView != null) {
                    String currentScreen = mainActivity.currentScreen;
                    // equals is called on the argument, so code 9 needs a non-null screen name; a
                    // null current screen simply counts as different.
                    if (!this.argument.equals(currentScreen)) {
                        String screen = mainActivity.currentScreen;
                        if (screen != null && !screen.isEmpty() && !"startup".equals(screen) && !"internal_player".equals(screen) && !"post_comments".equals(screen) && !"member_list_comments".equals(screen) && !"comment_replies".equals(screen)) {
                            long currentTimeMillis = System.currentTimeMillis();
                            // Example: after a pulse at 1000 ms, a request at 1100 ms is skipped
                            // (100 < 180), and one at 1180 ms runs and records 1180.
                            if (currentTimeMillis - mainActivity.lastScreenPulseTime >= 180) {
                                mainActivity.lastScreenPulseTime = currentTimeMillis;
                                // Cancelling first keeps a fade that is still running from
                                // overriding the new starting alpha.
                                mainActivity.contentView.animate().cancel();
                                mainActivity.contentView.setAlpha(0.86f);
                                // Fades from 0.86 back to full opacity over 140 ms, slowing toward
                                // the end.
                                mainActivity.contentView.animate().alpha(1.0f).setDuration(140).setInterpolator(new DecelerateInterpolator()).start();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 10: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, MainActivity.messageOrFallback(this.argument, "دریافت لیست\u200cها ناموفق بود."));
                return;
            }
            case 11: {
                MainActivity mainActivity = this.activity;
                // The liked-lists error state always uses the fixed status publish, unlike code 5,
                // which keeps the requested status.
                mainActivity.renderListsState(MainActivity.buildListsErrorState("liked", "publish", false, true, MainActivity.messageOrFallback(this.argument, "دریافت لیست\u200cهای مورد علاقه ناموفق بود.")));
                return;
            }
            case 12: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, MainActivity.messageOrFallback(this.argument, "باز کردن گفتگو ناموفق بود."));
                return;
            }
            case 13: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, MainActivity.messageOrFallback(this.argument, "ارسال کامنت ناموفق بود."));
                return;
            }
            case 14: {
                MainActivity mainActivity = this.activity;
                String argument = this.argument;
                try {
                    // The API call runs on this thread, and its title is stored on the activity
                    // before the result is posted.
                    Notice startPasswordReset = mainActivity.api.startPasswordReset(argument);
                    mainActivity.resetNoticeTitle = startPasswordReset.title;
                    mainActivity.runOnUiThread(new ShowResultTask(mainActivity, startPasswordReset, 0));
                    return;
                } catch (ApiResponseException e) {
                    // Server errors go to ErrorTask along with the original argument. Other
                    // failures post code 22, which shows the connection message and the reset
                    // error for that argument.
                    mainActivity.runOnUiThread(new ErrorTask(mainActivity, e, argument, 1));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new MainTask(22, argument, mainActivity));
                    return;
                }
            }
            case 15: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, MainActivity.messageOrFallback(this.argument, "ثبت درخواست ناموفق بود."));
                return;
            }
            case 16: {
                MainActivity mainActivity = this.activity;
                // Like code 20, this replaces the whole screen state with an error state instead
                // of only showing a message.
                mainActivity.renderTicketsState(MainActivity.buildTicketsState(MainActivity.messageOrFallback(this.argument, "دریافت تیکت\u200cهای پشتیبانی ناموفق بود."), false, true));
                return;
            }
            case 17: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, "ورود انجام نشد. دوباره تلاش کنید.");
                // Codes 17 and 18 show the same fixed text twice, as a message and as the login
                // error, and pass the argument through unchanged.
                mainActivity.showLoginError("ورود انجام نشد. دوباره تلاش کنید.", this.argument);
                return;
            }
            case 18: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, "ارتباط برقرار نشد. دوباره تلاش کنید.");
                mainActivity.showLoginError("ارتباط برقرار نشد. دوباره تلاش کنید.", this.argument);
                return;
            }
            case 19: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, MainActivity.messageOrFallback(this.argument, "تغییر وضعیت بلاک ناموفق بود."));
                return;
            }
            case 20: {
                MainActivity mainActivity = this.activity;
                mainActivity.renderSessionsState(MainActivity.buildSessionsState(MainActivity.messageOrFallback(this.argument, "دریافت نشست های فعال ناموفق بود."), false, true));
                return;
            }
            case 21: {
                MainActivity mainActivity = this.activity;
                String argument = this.argument;
                try {
                    // A logout failure is not reported. Instead the session store, if present,
                    // rotates its generation with the argument, and the UI step below is posted
                    // either way.
                    mainActivity.api.logout();
                } catch (Exception e) {
                    SessionStore sessionStore = mainActivity.sessionStore;
                    if (sessionStore != null) {
                        sessionStore.rotateGeneration(argument);
                    }
                }
                mainActivity.runOnUiThread(new UiUpdateTask(mainActivity, 11));
                return;
            }
            case 22: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, "ارتباط برقرار نشد. دوباره تلاش کنید.");
                mainActivity.showResetError("ارتباط برقرار نشد. دوباره تلاش کنید.", this.argument);
                return;
            }
            case 23: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, MainActivity.messageOrFallback(this.argument, "ذخیره تغییرات لیست ناموفق بود."));
                return;
            }
            case 24: {
                MainActivity mainActivity = this.activity;
                // Codes 24 and 28 behave the same.
                mainActivity.showLoadMoreError(MainActivity.messageOrFallback(this.argument, "دریافت موارد بیشتر ناموفق بود."));
                return;
            }
            case 25: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, MainActivity.messageOrFallback(this.argument, "انجام عملیات لایک لیست ناموفق بود."));
                return;
            }
            case 26: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, MainActivity.messageOrFallback(this.argument, "ثبت لیست ناموفق بود."));
                return;
            }
            case 27: {
                // There is no fallback here, so the argument is shown exactly as given.
                this.activity.showMessage(3, this.argument);
                return;
            }
            case 28: {
                MainActivity mainActivity = this.activity;
                mainActivity.showLoadMoreError(MainActivity.messageOrFallback(this.argument, "دریافت موارد بیشتر ناموفق بود."));
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                String argument = this.argument;
                try {
                    // Reached by any code without its own case, such as 29. Success posts UI code
                    // 19, a server error posts its message or the fixed default through
                    // MessageTask, and any other failure posts UI code 20.
                    mainActivity.api.setMessageMode(argument);
                    mainActivity.runOnUiThread(new UiUpdateTask(mainActivity, 19));
                    return;
                } catch (ApiResponseException e) {
                    String message = mainActivity.errorMessageOrDefault(e, "ذخیره تنظیمات پیام\u200cرسانی ناموفق بود.");
                    mainActivity.runOnUiThread(new MessageTask(2, message, mainActivity));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new UiUpdateTask(mainActivity, 20));
                    return;
                }
            }
        }
    }
}
