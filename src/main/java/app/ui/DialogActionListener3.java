package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import app.config.Notice;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One click listener for several dialogs. The four Object slots are cast per mode, so callers must
 * pass types matching the mode they choose.
 */
public final class DialogActionListener3 implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final Object fourth;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Always mode 6, which is handled by the default branch.
     */
    public DialogActionListener3(MainActivity mainActivity, Dialog dialog, JSONObject jSONObject, JSONObject jSONObject2, TextView textView) {
        this.mode = 6;
        this.activity = mainActivity;
        this.first = dialog;
        this.second = jSONObject;
        this.third = jSONObject2;
        this.fourth = textView;
    }

    /**
     * Argument order differs from field order: obj3 is stored in fourth and obj4 in third.
     */
    public DialogActionListener3(MainActivity mainActivity, Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.first = obj;
        this.second = obj2;
        this.fourth = obj3;
        this.third = obj4;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Object obj = this.fourth;
        Object obj2 = this.third;
        Object obj3 = this.second;
        Object obj4 = this.first;
        switch (this.mode) {
            case 0:
                int i = MainActivity.colorBackground;
                JSONArray jSONArray = (JSONArray) obj4;
                String[] strArr = new String[jSONArray.length()];
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    // One label per quality entry, indexed the same as the array, so the chosen
                    // position maps straight back to jSONArray.
                    strArr[i2] = MainActivity.qualityLabel(i2, jSONArray.optJSONObject(i2));
                }
                mainActivity.showChoiceDialog("انتخاب کیفیت", strArr, true, new OptionSelectCallback(mainActivity, (JSONObject) obj3, (TextView) obj, jSONArray, (LinearLayout) obj2));
                return;
            case 1:
                int i3 = MainActivity.colorBackground;
                ArrayList arrayList = (ArrayList) obj4;
                String str = (String) obj3;
                // Toggles membership of str. The counter shows the placeholder when nothing is
                // selected, otherwise for example "3 انتخاب".
                if (arrayList.contains(str)) {
                    arrayList.remove(str);
                } else {
                    arrayList.add(str);
                }
                mainActivity.applyToggleStyle((TextView) obj, arrayList.contains(str));
                TextView textView = (TextView) obj2;
                textView.setText((CharSequence) (arrayList.size() == 0 ? "اختیاری" : new StringBuilder(String.valueOf(arrayList.size())).append(" انتخاب").toString()));
                textView.setTextColor(arrayList.size() == 0 ? MainActivity.colorTextMuted : MainActivity.colorAccent);
                return;
            case 2:
                int i4 = MainActivity.colorBackground;
                String trim = ((EditText) obj4).getText().toString().trim();
                // The title is trimmed first and must be at least 2 characters. The dialog closes
                // only after it passes.
                if (trim.length() < 2) {
                    mainActivity.showMessage(3, "عنوان لیست را وارد کنید.");
                    return;
                }
                ((Dialog) obj3).dismiss();
                // One-element arrays act as mutable holders; the current selection is read from
                // index 0.
                String str2 = ((String[]) obj)[0];
                String str3 = ((String[]) obj2)[0];
                mainActivity.showMessage(1, "درحال ثبت لیست ...");
                mainActivity.executor.execute(new ReportTask(0, trim, str2, str3, mainActivity));
                return;
            case 3:
                int i5 = MainActivity.colorBackground;
                mainActivity.pageIndex2 = ((int[]) obj4)[0];
                mainActivity.retryCount3 = ((int[]) obj3)[0];
                // The day is clamped to the chosen month's length. For example, day 31 in a 30-day
                // month becomes 30.
                mainActivity.day = Math.min(((int[]) obj)[0], MainActivity.daysInMonth(mainActivity.pageIndex2, mainActivity.retryCount3));
                if (mainActivity.counterView != null) {
                    mainActivity.counterView.setText(mainActivity.formatDate() + "  ▼");
                }
                ((Dialog) obj2).dismiss();
                return;
            case 4:
                int i6 = MainActivity.colorBackground;
                mainActivity.pageLimit3 = ((int[]) obj4)[0];
                mainActivity.minute = ((int[]) obj3)[0];
                mainActivity.isPm = ((boolean[]) obj)[0];
                if (mainActivity.captionView != null) {
                    mainActivity.captionView.setText(mainActivity.formatTimeLabel() + "  ▼");
                }
                ((Dialog) obj2).dismiss();
                return;
            case 5:
                int i7 = MainActivity.colorBackground;
                String trim2 = ((EditText) obj4).getText().toString().trim();
                String obj5 = ((EditText) obj3).getText().toString();
                String obj6 = ((EditText) obj).getText().toString();
                // The code must be non-blank after trimming. The new password is not trimmed, must
                // be at least 6 characters and must equal its confirmation exactly. On failure,
                // the form is shown again with the same message.
                if (trim2.isEmpty() || obj5.length() < 6 || !obj5.equals(obj6)) {
                    mainActivity.showMessage(3, "کد تایید را وارد کنید و مطمئن شوید رمز جدید حداقل ۶ کاراکتر است و با تکرار آن یکسان است.");
                    mainActivity.showPasswordResetForm((Notice) obj2, "کد تایید را وارد کنید و مطمئن شوید رمز جدید حداقل ۶ کاراکتر است و با تکرار آن یکسان است.");
                    return;
                }
                mainActivity.showStatus("درحال تغییر رمز عبور ...", "لطفا چند لحظه صبر کنید.");
                mainActivity.executor.execute(new BackgroundTask2(mainActivity, trim2, obj5, obj6, (Notice) obj2));
                return;
            default:
                int i8 = MainActivity.colorBackground;
                ((Dialog) obj4).dismiss();
                mainActivity.updateListEntry((JSONObject) obj3, (JSONObject) obj2, (TextView) obj, false);
                return;
        }
    }
}
