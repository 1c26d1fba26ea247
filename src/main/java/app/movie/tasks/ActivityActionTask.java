package app.movie.tasks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.api2.ApiResponseException;
import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * One Runnable whose action code picks the job. Both constructors fill the same fields and differ
 * only in argument order. Several branches post their results with runOnUiThread.
 */
public final class ActivityActionTask implements Runnable {
    private final int action;
    private final MainActivity activity;
    private final int intArg;
    private final String stringArg;

    public ActivityActionTask(MainActivity mainActivity, int i, String str, int i2) {
        this.action = i2;
        this.activity = mainActivity;
        this.intArg = i;
        this.stringArg = str;
    }

    public ActivityActionTask(MainActivity mainActivity, String str, int i, int i2) {
        this.action = i2;
        this.activity = mainActivity;
        this.stringArg = str;
        this.intArg = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                MainActivity mainActivity = this.activity;
                String fragmentName = mainActivity.currentScreen;
                String str = this.stringArg;
                // The scroll is applied only if the same page is still current; otherwise the task
                // does nothing. stringArg must not be null here.
                if (str.equals(fragmentName)) {
                    mainActivity.pageScrollView.scrollTo(0, this.intArg);
                    return;
                }
                return;
            case 1:
                String str2 = this.stringArg;
                MainActivity mainActivity2 = this.activity;
                try {
                    // Any RuntimeException posts error task 1 instead. LoadAnnouncementsTask is
                    // posted only after a successful call.
                    ApkUpdater.requestUpdate(mainActivity2, str2, this.intArg);
                } catch (RuntimeException unused) {
                    mainActivity2.runOnUiThread(new MainActionRunnable(mainActivity2, 1));
                    return;
                }
                mainActivity2.runOnUiThread(new MainActivityTask4(mainActivity2, 10));
                return;
            case 2:
                String str3 = this.stringArg;
                MainActivity mainActivity3 = this.activity;
                try {
                    // The url and code are saved before startActivity. They therefore stay stored
                    // even when the settings screen cannot be opened.
                    mainActivity3.getSharedPreferences("apk_permission", 0).edit().putString("url", str3).putInt("code", this.intArg).apply();
                    mainActivity3.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + mainActivity3.getPackageName())));
                } catch (ActivityNotFoundException unused2) {
                    mainActivity3.showMessage(3, "تنظیمات نصب را از تنظیمات گوشی باز کنید.");
                }
                return;
            case 3:
                MainActivity mainActivity4 = this.activity;
                int i3 = this.intArg;
                String str4 = this.stringArg;
                try {
                    JSONObject jSONObject = mainActivity4.api.createConversation(i3, str4, "").data;
                    // Null response data becomes an empty object, so the defaults apply: can_send
                    // true and send_error "".
                    if (jSONObject == null) {
                        jSONObject = new JSONObject();
                    }
                    mainActivity4.runOnUiThread(new ChatActionTask(mainActivity4, jSONObject.optJSONObject("conversation"), jSONObject.optJSONObject("target_member"), jSONObject.optBoolean("can_send", true), jSONObject.optString("send_error", "")));
                    return;
                } catch (ApiResponseException e) {
                    String errorMessage = mainActivity4.errorMessageOf(e);
                    mainActivity4.runOnUiThread(new MainTask(12, errorMessage, mainActivity4));
                    return;
                } catch (Exception unused3) {
                    mainActivity4.runOnUiThread(new MainActionRunnable(mainActivity4, 7));
                    return;
                }
            case 4:
                this.activity.handleAction(this.intArg, this.stringArg);
                return;
            case 5:
                MainActivity mainActivity5 = this.activity;
                int i6 = this.intArg;
                String str5 = this.stringArg;
                try {
                    mainActivity5.api.deleteList(i6);
                    // On success stringArg is shown as the message.
                    mainActivity5.runOnUiThread(new MessageTask(0, str5, mainActivity5));
                    return;
                } catch (ApiResponseException e2) {
                    String errorMessage2 = mainActivity5.errorMessageOf(e2);
                    mainActivity5.runOnUiThread(new MessageTask(1, errorMessage2, mainActivity5));
                    return;
                } catch (Exception unused4) {
                    mainActivity5.runOnUiThread(new UiUpdateTask(mainActivity5, 15));
                    return;
                }
            case 6:
                MainActivity mainActivity6 = this.activity;
                int i8 = this.intArg;
                String str6 = this.stringArg;
                try {
                    JSONObject jSONObject2 = mainActivity6.api.getMember(i8, str6).data;
                    if (jSONObject2 == null) {
                        jSONObject2 = new JSONObject();
                    }
                    mainActivity6.runOnUiThread(new ActionTask4(mainActivity6, jSONObject2, 0));
                    return;
                } catch (ApiResponseException e3) {
                    String errorMessage3 = mainActivity6.errorMessageOf(e3);
                    mainActivity6.runOnUiThread(new MainTask(3, errorMessage3, mainActivity6));
                    return;
                } catch (Exception unused5) {
                    mainActivity6.runOnUiThread(new ActivityTask(mainActivity6, 0));
                    return;
                }
            case 7:
                MainActivity mainActivity7 = this.activity;
                // The loading flag is cleared first, so a later request for older messages is not
                // blocked.
                mainActivity7.loadingOlderMessages = false;
                mainActivity7.showMessage(3, MainActivity.orDefault(this.stringArg, "دریافت پیام‌های قدیمی‌تر ناموفق بود."));
                int i10 = this.intArg;
                JSONObject cacheKey = MainActivity.copyJson(mainActivity7.chatPageState);
                try {
                    // Negative offsets are clamped to 0. If put fails, the page still opens, just
                    // without restore_scroll_y.
                    cacheKey.put("restore_scroll_y", Math.max(0, i10));
                } catch (Exception unused6) {
                }
                mainActivity7.openChatPage(cacheKey);
                return;
            // Covers every other action code, not only the purchase result.
            default:
                MainActivity mainActivity8 = this.activity;
                String msg = MainActivity.orDefault(this.stringArg, "نتیجه خرید را در سابقه اشتراک‌ها بررسی کنید.");
                mainActivity8.showPurchaseResult(this.intArg, 3, msg, false);
                return;
        }
    }
}
