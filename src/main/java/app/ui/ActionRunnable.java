/*
 * Runs one of MainActivity's small actions chosen by kind. Most cases show a message, which is a
 * failure message or a page state when the first argument is 3 and a success note when it is 2.
 * Cases 9 and 15 do blocking work, a logout post or endpoint resolution, and then hand a follow-up
 * task to runOnUiThread. The subtitle cases clamp a value, apply it to titleView and persist it
 * with saveSubtitlePrefs. Cases 24 and 25 step the playback time.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.api2.ApiClient;
import app.api2.SessionStore;
import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/** Runs one of MainActivity's small UI actions, chosen by {@code kind}. */
public final class ActionRunnable implements Runnable {
  /**
   * Selects the branch in run. Values 0 to 28 each have a case, and any other value, including a
   * negative one, falls to the default message.
   */
  public final int kind;
  public final MainActivity activity;

  public ActionRunnable(MainActivity activity, int kind) { this.kind = kind; this.activity = activity; }

  @Override public void run() {
    switch (kind) {
      case 0: activity.showMessage(3, "انجام عملیات فالو ناموفق بود."); return;
      case 1: activity.showFetchFailure("دریافت جزئیات لیست ناموفق بود."); return;
      case 2: activity.showErrorPage("دریافت اطلاعات از آدرس جدید ناموفق بود. کمی بعد دوباره تلاش کنید.", false, true); return;
      case 3: activity.showMessage(3, "ثبت درخواست ناموفق بود."); return;
      case 4: activity.showMessage(3, "ذخیره تغییرات حساب کاربری ناموفق بود."); return;
      case 5: activity.showFetchFailure("دریافت جزئیات پست ناموفق بود."); return;
      case 6: activity.showMessage(3, "آماده\u200cسازی لینک دانلود ناموفق بود. دوباره تلاش کنید."); return;
      case 7: activity.showPayment(); return;
      case 8: activity.showPage(MainActivity.errorPageState("دریافت تیکت\u200cهای پشتیبانی ناموفق بود.", false, true)); return;
      case 9:
        try {
          ApiClient client = (ApiClient) activity.apiHolder.client;
          SessionStore session = (SessionStore) client.session;
          // With no session an empty refresh token is sent; otherwise the token comes from
          // getSessionOrEmpty.
          String rt = session != null ? session.getSessionOrEmpty().refreshToken : "";
          client.post("/auth/logout", new JSONObject().put("refresh_token", rt), true);
          // The session is cleared only after post returns; on any exception the activity's
          // accountManager is cleared instead.
          if (session != null) session.clearSession(session.getGeneration());
        } catch (Exception ignored) {
          SessionStore accountManager = activity.accountManager;
          if (accountManager != null) accountManager.clearSession(accountManager.getGeneration());
        }
        // Reached on both the success and the exception path, so the logged-out notice from case
        // 10 is queued on the UI thread either way.
        activity.runOnUiThread(new ActionRunnable(activity, 10));
        return;
      case 10: activity.showNotice("از حساب کاربری خارج شدید.", ""); return;
      case 11: activity.showMessage(3, "دریافت پیام\u200cهای قدیمی\u200cتر ناموفق بود."); return;
      case 12: activity.showLoadError("دریافت موارد بیشتر ناموفق بود."); return;
      case 13: activity.showMessage(2, "لیست ثبت شد و در انتظار بررسی است."); activity.loadMyItems("pending", false); return;
      case 14: activity.showMessage(3, "ثبت لیست ناموفق بود."); return;
      case 15:
        try {
          // A resolved endpoint goes to PrepareDoneTask with kind 5, and any exception instead
          // queues SuccessTask with kind 9, both on the UI thread.
          SessionTask endpoint = activity.resolveApiEndpoint();
          activity.runOnUiThread(new PrepareDoneTask(activity, endpoint, 5));
        } catch (Exception e) {
          activity.runOnUiThread(new SuccessTask(activity, 9));
        }
        return;
      case 16: activity.showMessage(3, "حذف لیست ناموفق بود."); return;
      case 17: activity.showLoadError("دریافت موارد بیشتر ناموفق بود."); return;
      case 18: activity.isRequestRunning = false; return;
      case 19: activity.showMessage(3, "انجام عملیات لایک لیست ناموفق بود."); return;
      case 20: {
        activity.showMessage(2, "لیست ذخیره شد و در انتظار بررسی است.");
        // When commentData holds an object its list detail is shown again; otherwise the pending
        // items reload with true, where case 13 passes false.
        JSONObject editingList = activity.commentData;
        if (editingList != null) activity.showListDetail(editingList); else activity.loadMyItems("pending", true);
        return;
      }
      case 21: activity.showMessage(3, "ذخیره تغییرات لیست ناموفق بود."); return;
      case 22: {
        // Moves the subtitle up by 8 dp, clamped to 16 to 190: 186 becomes 190, not 194.
        activity.subtitleBottomDp = Math.max(16, Math.min(190, activity.subtitleBottomDp + 8));
        View view = activity.titleView;
        if (view != null) {
          ViewGroup.LayoutParams params = view.getLayoutParams();
          // Only FrameLayout params get the new bottomMargin, converted with dp. Other params
          // leave the view as it is, but the value is still saved below.
          if (params instanceof FrameLayout.LayoutParams) { FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params; lp.bottomMargin = activity.dp(activity.subtitleBottomDp); activity.titleView.setLayoutParams(lp); }
        }
        activity.saveSubtitlePrefs();
        return;
      }
      case 23: {
        // Moves the subtitle down by 8 dp with the same clamp: 20 becomes 16, not 12.
        activity.subtitleBottomDp = Math.max(16, Math.min(190, activity.subtitleBottomDp - 8));
        View view = activity.titleView;
        if (view != null) {
          ViewGroup.LayoutParams params = view.getLayoutParams();
          if (params instanceof FrameLayout.LayoutParams) { FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params; lp.bottomMargin = activity.dp(activity.subtitleBottomDp); activity.titleView.setLayoutParams(lp); }
        }
        activity.saveSubtitlePrefs();
        return;
      }
      // Shifts the elapsed time by half a second, then redraws both the timer text and the
      // progress view from the new value.
      case 24: activity.elapsedMillis += 500L; activity.refreshTimerText(); activity.refreshProgressView(); return;
      case 25: activity.elapsedMillis += -500L; activity.refreshTimerText(); activity.refreshProgressView(); return;
      case 26: {
        // Text size grows by 1 within 14 to 34, so 34 stays 34. The assignment also updates
        // subtitleTextSize before the view is set.
        float size = activity.subtitleTextSize = Math.max(14.0F, Math.min(34.0F, activity.subtitleTextSize + 1.0F));
        TextView view = activity.titleView;
        if (view != null) view.setTextSize(size);
        activity.saveSubtitlePrefs();
        return;
      }
      case 27: {
        // Text size shrinks by 1 within 14 to 34, so 14 stays 14.
        float size = activity.subtitleTextSize = Math.max(14.0F, Math.min(34.0F, activity.subtitleTextSize + -1.0F));
        TextView view = activity.titleView;
        if (view != null) view.setTextSize(size);
        activity.saveSubtitlePrefs();
        return;
      }
      // The overlay is hidden before the failure message is shown.
      case 28: activity.hideOverlay(); activity.showMessage(3, "فعالسازی اشتراک VIP ناموفق بود."); return;
      default: activity.showMessage(3, "لینک امن توسط سرور صادر نشد.");
    }
  }
}
