/*
 * Callbacks for reporting a problem with an item. onResult maps the chosen option to a report
 * category. Subtitle and download-link reports first load the post's options through
 * SubtitleLoadTask. Every other category opens a dialog with a description field, a status text
 * and a submit button. onPayload opens a returned video URL for the item.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.ui.UiHelper;

public final class ReportDialogCallbacks implements ResultCallback, PayloadListener{
    public final MainActivity activity;
    public final JSONObject item;

    public ReportDialogCallbacks(MainActivity activity, JSONObject item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onResult(int option) {
        final MainActivity activity = this.activity;
        JSONObject item = this.item;
        // Options 1, 2 and 3 map to subtitle_sync, download_links and other; any other value, such
        // as 0 or 5, gives info.
        String category = option == 1 ? "subtitle_sync" : option == 2 ? "download_links" : option == 3 ? "other" : "info";
        // These categories need the post's options loaded first
        if ("subtitle_sync".equals(category) || "download_links".equals(category)) {
            int postId = item.optInt("id", 0);
            // A post id below 1, or a missing API or executor, shows a failure message instead of
            // loading.
            if (postId >= 1 && activity.api != null && activity.executor != null) {
                activity.showMessage(1, "درحال دریافت گزینه\u200cها ...");
                activity.executor.execute(new SubtitleLoadTask(activity, postId, item, category));
            } else activity.showMessage(1, "دریافت اطلاعات دانلود ممکن نیست.");
        } else {
            JSONObject target = MainActivity.reportTarget(category);
            Dialog dialog = UiHelper.createDialog(activity, 1);
            LinearLayout content = activity.createDialogContent("لطفا توضیحات مشکل را بنویسید.");
            TextView input = activity.createInputField();
            content.addView(input, MainActivity.marginParams(-1, activity.dp(120), activity.dp(10)));
            TextView status = activity.createStatusText();
            content.addView(status, MainActivity.marginParams(-1, -2, activity.dp(6)));
            // The submit listener receives the input, status, target, item, dialog and button, so
            // it can read and update all of them.
            input.addTextChangedListener(new TextChangeHandler(1, status));
            Button submit = activity.createPrimaryButton();
            submit.setText("ثبت گزارش");
            submit.setOnClickListener(new DialogActionListener(activity, input, status, target, item, dialog, submit, 2));
            content.addView(submit, MainActivity.marginParams(-1, activity.dp(46), activity.dp(12)));
            UiHelper.showDialog(dialog, content, activity, 34, dialog);
        }
    }

    @Override
    public void onPayload(String videoUrl, JSONObject subtitle) {
        // The subtitle argument is ignored; only the video URL is opened, with type "video".
        activity.openMedia(videoUrl, "video", this.item);
    }
}
