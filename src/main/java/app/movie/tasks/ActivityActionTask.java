/*
 * Runs one job against MainActivity, picked by the action code: scroll the page, request an APK
 * update, open the unknown-sources install settings, create a conversation, delete a list, fetch a
 * member, recover from a failed load of older chat messages, or report a purchase result. Cases 1,
 * 3, 5 and 6 call the API or the updater and hand every outcome to the activity through
 * runOnUiThread. Each outcome gets its own runnable and code. Cases 0, 2, 4 and 7 and the default
 * case act on the activity directly.
 */
package app.movie.tasks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.api2.ApiResponseException;
import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class ActivityActionTask implements Runnable {
    private final int action;
    private final MainActivity activity;
    private final int intArg;
    private final String stringArg;

    public ActivityActionTask(MainActivity activity, int intArg, String stringArg, int action) {
        this.action = action;
        this.activity = activity;
        this.intArg = intArg;
        this.stringArg = stringArg;
    }

    /**
     * Same four fields as the other constructor with stringArg and intArg in the opposite order,
     * so both argument orders build an identical task.
     */
    public ActivityActionTask(MainActivity activity, String stringArg, int intArg, int action) {
        this.action = action;
        this.activity = activity;
        this.stringArg = stringArg;
        this.intArg = intArg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                String fragmentName = this.activity.currentScreen;
                // The scroll only happens if the screen named by stringArg is still the current
                // one, so a late task cannot move some other page; intArg is the target y offset.
                if (this.stringArg.equals(fragmentName)) {
                    this.activity.pageScrollView.scrollTo(0, this.intArg);
                    return;
                }
                return;
            case 1:
                try {
                    // A RuntimeException from requestUpdate posts failure runnable code 1; only a
                    // normal return reaches the code-10 runnable below.
                    ApkUpdater.requestUpdate(this.activity, this.stringArg, this.intArg);
                } catch (RuntimeException unused) {
                    this.activity.runOnUiThread(new MainActionRunnable(this.activity, 1));
                    return;
                }
                this.activity.runOnUiThread(new MainActivityTask4(this.activity, 10));
                return;
            case 2:
                try {
                    // The URL and version code are written to the "apk_permission" preferences
                    // before leaving for the settings screen; apply saves them asynchronously.
                    this.activity.getSharedPreferences("apk_permission", 0).edit().putString("url", this.stringArg).putInt("code", this.intArg).apply();
                    this.activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + this.activity.getPackageName())));
                } catch (ActivityNotFoundException unused) {
                    // Thrown when no activity handles the settings intent; the user gets a type-3
                    // message instead of a crash.
                    this.activity.showMessage(3, "تنظیمات نصب را از تنظیمات گوشی باز کنید.");
                }
                return;
            case 3:
                try {
                    // A null data object is replaced with an empty one, so the opt calls fall back
                    // to their defaults: null objects, can_send true and an empty send_error.
                    JSONObject data = this.activity.api.createConversation(this.intArg, this.stringArg, "").data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    this.activity.runOnUiThread(new ChatActionTask(this.activity, data.optJSONObject("conversation"), data.optJSONObject("target_member"), data.optBoolean("can_send", true), data.optString("send_error", "")));
                    return;
                } catch (ApiResponseException e) {
                    String errorMessage = this.activity.errorMessageOf(e);
                    this.activity.runOnUiThread(new MainTask(12, errorMessage, this.activity));
                    return;
                } catch (Exception unused) {
                    this.activity.runOnUiThread(new MainActionRunnable(this.activity, 7));
                    return;
                }
            case 4:
                this.activity.handleAction(this.intArg, this.stringArg);
                return;
            case 5:
                try {
                    this.activity.api.deleteList(this.intArg);
                    // On success the message shown is the caller's stringArg, not anything from
                    // the server response.
                    this.activity.runOnUiThread(new MessageTask(0, this.stringArg, this.activity));
                    return;
                } catch (ApiResponseException e) {
                    String errorMessage = this.activity.errorMessageOf(e);
                    this.activity.runOnUiThread(new MessageTask(1, errorMessage, this.activity));
                    return;
                } catch (Exception unused) {
                    this.activity.runOnUiThread(new UiUpdateTask(this.activity, 15));
                    return;
                }
            case 6:
                try {
                    // Same pattern as case 3: a null data object becomes empty, API errors go to
                    // MainTask code 3, and other failures go to ActivityTask code 0.
                    JSONObject data = this.activity.api.getMember(this.intArg, this.stringArg).data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    this.activity.runOnUiThread(new ActionTask4(this.activity, data, 0));
                    return;
                } catch (ApiResponseException e) {
                    String errorMessage = this.activity.errorMessageOf(e);
                    this.activity.runOnUiThread(new MainTask(3, errorMessage, this.activity));
                    return;
                } catch (Exception unused) {
                    this.activity.runOnUiThread(new ActivityTask(this.activity, 0));
                    return;
                }
            case 7:
                // The loading flag is cleared first so another load can start. The chat page then
                // reopens from a copy of its state. Negative offsets are clamped, so intArg -40
                // restores at 0.
                this.activity.loadingOlderMessages = false;
                this.activity.showMessage(3, MainActivity.orDefault(this.stringArg, "دریافت پیام‌های قدیمی‌تر ناموفق بود."));
                JSONObject state = MainActivity.copyJson(this.activity.chatPageState);
                try {
                    state.put("restore_scroll_y", Math.max(0, this.intArg));
                } catch (Exception unused) {
                }
                // A failed put is ignored so the chat page still reopens, just without a restore
                // offset.
                this.activity.openChatPage(state);
                return;
            default:
                // Any action code other than 0 to 7 reports a purchase result, using stringArg or
                // a default text.
                String msg = MainActivity.orDefault(this.stringArg, "نتیجه خرید را در سابقه اشتراک‌ها بررسی کنید.");
                this.activity.showPurchaseResult(this.intArg, 3, msg, false);
                return;
        }
    }
}
