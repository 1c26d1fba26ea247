/*
 * Turns a chosen report type for one item into either a background options fetch or a description
 * dialog, and forwards JSON results as a link to copy. onIndex sends indexes 1 and 2 to ResumeTask
 * on the executor, and every other index opens a dialog whose submit button, an
 * ActionClickListener3, sends the description with the options built for that type. onResult
 * passes the string to copyDownloadLink as a video link for the same item.
 */
package app.ui;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class ReportDialogCallback implements IndexListener, JsonResultCallback {
    public final MainActivity activity;
    public final JSONObject report;

    public ReportDialogCallback(MainActivity mainActivity, JSONObject jSONObject) {
        this.activity = mainActivity;
        this.report = jSONObject;
    }

    @Override // app.ui.IndexListener
    public void onIndex(int i) {
        MainActivity mainActivity = this.activity;
        String type = "info";
        // Mapping: 1 is subtitle_sync, 2 is download_links, 3 is other, and any other value,
        // including 0 or negatives, stays info.
        if (i == 1) {
            type = "subtitle_sync";
        } else if (i == 2) {
            type = "download_links";
        } else if (i == 3) {
            type = "other";
        }
        if ("subtitle_sync".equals(type) || "download_links".equals(type)) {
            int itemId = this.report.optInt("id", 0);
            // An item id below 1, or a missing API client or executor, ends with a message instead
            // of starting the background task.
            if (itemId < 1 || mainActivity.apiClient3 == null || mainActivity.executor == null) {
                mainActivity.showMessage(1, "دریافت اطلاعات دانلود ممکن نیست.");
                return;
            } else {
                mainActivity.showMessage(1, "درحال دریافت گزینه\u200cها ...");
                // A progress message is shown first, then the item id, the report and the chosen
                // type go to ResumeTask with mode 0.
                mainActivity.executor.execute(new ResumeTask(mainActivity, itemId, this.report, type, 0));
                return;
            }
        }
        JSONObject options = MainActivity.createOptionsJson(type);
        Dialog dialog = UiHelper.createDialog(mainActivity, 1);
        ViewGroup card = mainActivity.buildSectionCard("لطفا توضیحات مشکل را بنویسید.");
        TextView input = mainActivity.createDescriptionInput();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the input is 120dp tall.
        card.addView(input, MainActivity.buildLayoutParams(-1, mainActivity.dp(120), mainActivity.dp(10)));
        TextView errorText = mainActivity.createErrorText();
        card.addView(errorText, MainActivity.buildLayoutParams(-1, -2, mainActivity.dp(6)));
        input.addTextChangedListener(new DelayedSearchWatcher(errorText, 0));
        Button submitButton = mainActivity.createAccentButton();
        submitButton.setText("ثبت گزارش");
        // The listener keeps the input, the error view, the options, the report, the dialog and
        // the button so it can check and submit when tapped; 3 selects its mode.
        submitButton.setOnClickListener(new ActionClickListener3(mainActivity, input, errorText, options, this.report, dialog, submitButton, 3));
        card.addView(submitButton, MainActivity.buildLayoutParams(-1, mainActivity.dp(46), mainActivity.dp(12)));
        dialog.setContentView(card);
        mainActivity.showDialogSized(dialog, mainActivity.dp(34));
    }

    @Override // app.ui.JsonResultCallback
    public void onResult(String str, JSONObject data) {
        this.activity.copyDownloadLink(str, "video", this.report);
    }
}
