/*
 * Handles clicks in dialogs and forms, choosing its behaviour by an action code and reading two
 * untyped values, payload and extra, whose types depend on that code. Each case casts them to what
 * it expects, so a listener built with a mismatched pair throws ClassCastException on click. Work
 * that needs the network, such as login, code checks and saving messaging settings, is queued on
 * activity.executor after a status or progress message is shown. The other cases build or dismiss
 * dialogs, record a choice, or open a link directly.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.ApiConfig;
import app.config.AppConfig;
import app.config.NamedValue;
import app.config.Notice;

public final class DialogActionListener2 implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    /**
     * Cast per case: for example, case 0 expects two EditText fields, case 2 a JSONObject and a
     * JSONArray, and the default case a Dialog and an AppConfig.
     */
    public final Object payload;
    public final Object extra;

    public DialogActionListener2(MainActivity activity, Object payload, Object extra, int action) {
        this.action = action;
        this.activity = activity;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        Object extra = this.extra;
        Object payload = this.payload;
        MainActivity activity = this.activity;
        int action = this.action;
        int background;
        switch (action) {
            case 0:
                background = MainActivity.colorBackground;
                String msg = ((EditText) payload).getText().toString().trim();
                String pwd = ((EditText) extra).getText().toString();
                // The phone must be non-empty after trimming, while the password is not trimmed
                // and needs at least 6 characters, so "12345 " counts as 6.
                if (msg.isEmpty() || pwd.length() < 6) {
                    activity.showMessage(3, "شماره موبایل و رمز عبور حداقل ۶ کاراکتری وارد کنید.");
                    activity.showFieldError("شماره موبایل و رمز عبور حداقل ۶ کاراکتری وارد کنید.", msg);
                    return;
                }
                activity.showStatus("درحال ورود ...", "لطفا چند لحظه صبر کنید.");
                // The login runs on the executor, which keeps the request off the click handler.
                activity.executor.execute(new LoginTask(activity, msg, pwd, 0));
                return;
            case 1:
                background = MainActivity.colorBackground;
                activity.showCopyLinkDialog((String) payload, (JSONObject) extra);
                return;
            case 2:
                background = MainActivity.colorBackground;
                JSONObject entry = (JSONObject) payload;
                if (entry == null) {
                    return;
                }
                JSONArray parts = (JSONArray) extra;
                // A season quality with zero or one part needs no "add all" dialog, so the click
                // does nothing.
                if (parts.length() <= 1) {
                    return;
                }
                // With downloads enabled but a downloads request pending, the VIP restriction
                // message is shown; with downloads disabled, the message says management has
                // turned them off.
                if (!activity.isDownloadsEnabled() || activity.isRequestPending("downloads")) {
                    activity.showMessage(3, activity.isDownloadsEnabled() ? MainActivity.getVipRestrictionMessage("downloads", "دانلود") : "قابلیت دانلود موقتا توسط مدیریت غیرفعال شده است.");
                    return;
                }
                Dialog dialog = activity.createInfoDialog("افزودن همه قسمت ها", "آیا تمام قسمت های موجود از این کیفیت فصل انتخاب شده به صف دانلود افزوده شود ؟");
                // When the dialog has no view with this id, no buttons are added and the dialog is
                // not shown.
                LinearLayout content = (LinearLayout) dialog.findViewById(9001);
                if (content != null) {
                    LinearLayout actionRow = UiHelper.createLayout(activity, 0, 1);
                    Button addButton = activity.createAccentButton();
                    addButton.setText("افزودن به دانلودر");
                    addButton.setOnClickListener(new ActionClickListener2(activity, dialog, entry, parts));
                    // The two buttons share one row with weight 1 each, so they split its width
                    // evenly, and the cancel button gets an 8dp right margin.
                    actionRow.addView(addButton, new LinearLayout.LayoutParams(0, activity.dp(42), 1.0f));
                    Button cancelButton = activity.createOutlineButton();
                    cancelButton.setText("انصراف");
                    cancelButton.setOnClickListener(new DialogDismissListener(dialog, 18));
                    LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, activity.dp(42), 1.0f);
                    cancelParams.rightMargin = activity.dp(8);
                    actionRow.addView(cancelButton, cancelParams);
                    content.addView(actionRow, MainActivity.buildLayoutParams(-1, -2, activity.dp(12)));
                    activity.showDialogSized(dialog, activity.dp(48));
                    return;
                }
                return;
            case 3:
                background = MainActivity.colorBackground;
                // max is always 1 and upper always 3, so the choices offered are "1", "2" and "3".
                int max = Math.max(0, 1);
                int upper = Math.max(max, 3);
                ArrayList<String> choices = new ArrayList<>();
                for (int n = max; n <= upper; n++) {
                    choices.add(String.valueOf(n));
                }
                // The int array from payload and the TextView from extra go to the callback
                // created for this choice.
                activity.showChoiceDialog("تعداد دانلود همزمان", choices.toArray(new String[0]), true, new ResultCallback(activity, (int[]) payload, (TextView) extra, 0));
                return;
            case 4:
                background = MainActivity.colorBackground;
                NamedValue namedValue = (NamedValue) extra;
                String name = namedValue.name;
                String[] selection = (String[]) payload;
                // The one-element array is shared with whoever built this listener, so the chosen
                // name is visible to it after the click.
                selection[0] = name;
                // The clicked view's siblings are highlighted against the new name; a view with no
                // parent updates only the array.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    activity.highlightSelectedChild(parent, selection[0]);
                }
                return;
            case 5:
                background = MainActivity.colorBackground;
                ((Dialog) payload).dismiss();
                activity.showMessage(1, "درحال ذخیره تنظیمات پیام\u200cرسانی ...");
                activity.executor.execute(new ErrorRunnable(activity, (String) extra, 24));
                return;
            case 6:
                background = MainActivity.colorBackground;
                activity.setHeaderText((String) payload);
                ((View.OnClickListener) extra).onClick(view);
                return;
            case 7:
                background = MainActivity.colorBackground;
                String codeStr = ((EditText) payload).getText().toString().trim();
                Notice notice = (Notice) extra;
                // An empty code re-shows the verification screen for the same notice, with the
                // error text, instead of submitting.
                if (codeStr.isEmpty()) {
                    activity.showMessage(3, "کد تایید پیامکی را وارد کنید.");
                    activity.showCodeVerification(notice, "کد تایید پیامکی را وارد کنید.");
                    return;
                }
                activity.showStatus("درحال تایید کد ...", "لطفا چند لحظه صبر کنید.");
                activity.executor.execute(new ActionTask(activity, codeStr, notice, 12));
                return;
            default:
                background = MainActivity.colorBackground;
                ((Dialog) payload).dismiss();
                AppConfig app = (AppConfig) extra;
                // The update URL from the API config is preferred, and an empty one falls back to
                // the site's app_download_url, which defaults to "" when absent.
                String url = ((ApiConfig) app.api).updateUrl;
                if (url.isEmpty()) {
                    url = ((JSONObject) app.site).optString("app_download_url", "");
                }
                activity.openExternalLink(url);
                return;
        }
    }
}
