/*
 * Handles one clicked view in one of four ways, chosen by the mode fixed at construction, and
 * fileRef is cast to a different type in each. Mode 0 treats it as a Button and either advances
 * the receipt flow or opens a final-confirmation dialog. Mode 1 treats it as a File from the file
 * explorer and either toggles its selection or builds JSON payloads to play it locally. Mode 2
 * opens a listing, and any other mode reads support links from an AppConfig. All state it reads or
 * changes lives on the MainActivity it holds.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.config.AppConfig;
import app.config.ListingResponse;
import app.downloads.queue.DownloadLog;
import app.task.ActionRunnable;
import app.ui.UiHelper;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch and so also the type fileRef must have: mode 0 needs a Button, 1 a
     * File, 2 a ListingResponse, and any other value an AppConfig, or the cast throws
     * ClassCastException.
     */
    public final int mode;
    public final MainActivity activity;
    public final Object fileRef;

    public ButtonClickListener(MainActivity activity, Object fileRef, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.fileRef = fileRef;
    }

    @Override
    public final void onClick(View v) {
        String empty = "";
        Object o = fileRef;
        MainActivity activity_local = activity;
        switch (mode) {
            case 0:
                // While the receipt flow is active and unfinished, a click only advances that flow
                // and never opens the confirmation dialog.
                if (activity_local.receiptFlowActive && !activity_local.receiptFlowDone) {
                    activity_local.continueReceiptFlow();
                } else if (!activity_local.receiptSubmitting && activity_local.receiptData != null && activity_local.receiptStep == 5) {
                    // The confirmation dialog opens only when no submission is in progress,
                    // receipt data exists and the flow is at step 5; in every other state the
                    // click does nothing.
                    Dialog dialog_local = UiHelper.createDialog(activity_local, 1);
                    LinearLayout container_local = activity_local.createDialogLayout("تأیید نهایی رسید");
                    Typeface typeface_local = activity_local.appTypeface;
                    TextView warningText_local = activity_local.createTextView(
                            "اگر مبلغ، شماره کارت خودتان، شماره کارت ما، تاریخ یا ساعت را اشتباه "
                                    + "وارد کرده باشید رسید شما رد خواهد شد. لطفا دقت کنید و از وارد کردن "
                                    + "اطلاعات تقریبی خودداری کنید.",
                            13, MainActivity.mutedTextColor, typeface_local);
                    // Gravity value 5 is Gravity.RIGHT, aligning the Persian warning text to the
                    // right edge.
                    warningText_local.setGravity(5);
                    warningText_local.setLineSpacing(activity_local.dp(3), 1.0f);
                    container_local.addView(
                            warningText_local,
                            MainActivity.linearParams(-1, -2, activity_local.dp(8)));
                    // The final submit action is handed to ActionRunnable with mode 11, together
                    // with this dialog and the Button held in fileRef.
                    View finalSubmitButton = activity_local.createPrimaryButton(
                            "ثبت نهایی رسید",
                            new ActionRunnable(activity_local, dialog_local, (Button) o, 11));
                    container_local.addView(finalSubmitButton,
                            MainActivity.linearParams(-1, activity_local.dp(44), activity_local.dp(12)));
                    Button backToFixButton = activity_local.createSecondaryButton();
                    backToFixButton.setText("بازگشت برای اصلاح");
                    // The back button shares the same dialog through MainDialogClickListener with
                    // mode 5.
                    backToFixButton.setOnClickListener(
                            new MainDialogClickListener(activity_local, dialog_local, 5));
                    container_local.addView(backToFixButton,
                            MainActivity.linearParams(-1, activity_local.dp(44), activity_local.dp(8)));
                    UiHelper.showDialog(dialog_local, container_local, activity_local, 48, dialog_local);
                }
                return;
            case 1:
                // In selection mode a tap only toggles the file and navigates to the files screen
                // again, so nothing is played.
                if (activity_local.explorerSelectMode) {
                    activity_local.toggleFileSelection((File) o);
                    activity_local.navigateTo(null, MainActivity.screenKey("files"));
                    return;
                }
                File localFile = (File) o;
                // A missing path, a directory or an unreadable file ends the click with an error
                // message before any URI is built.
                if (!localFile.isFile() || !localFile.canRead()) {
                    activity_local.showMessage(3, "فایل ویدئویی در دسترس نیست.");
                    return;
                }
                // The subtitle is looked up beside the video using its name without extension;
                // when none is found, both subtitle fields below become empty strings.
                File localSubtitle = MainActivity.findSubtitleFile(localFile.getParentFile(),
                        MainActivity.stripExtension(localFile.getName()));
                try {
                    String local_uri = Uri.fromFile(localFile).toString();
                    String local_sub_obj = localSubtitle == null ? "" : Uri.fromFile(localSubtitle).toString();
                    // Playback metadata: the video is given as a file URI already marked resolved,
                    // plus its absolute path and the local_playback flag.
                    JSONObject post_d_f = new JSONObject();
                    post_d_f.put("video_url", local_uri);
                    post_d_f.put("video_local_path", localFile.getAbsolutePath());
                    post_d_f.put("video_url_resolved", true);
                    post_d_f.put("subtitle_url", local_sub_obj);
                    post_d_f.put("subtitle_local_path", localSubtitle == null ? "" : localSubtitle.getAbsolutePath());
                    post_d_f.put("local_playback", true);
                    post_d_f.put("post_title", MainActivity.stripExtension(localFile.getName()));

                    // The item description repeats the same file URI under both download_url and
                    // url.
                    JSONObject item_local = new JSONObject();
                    item_local.put("download_url", local_uri);
                    item_local.put("url", local_uri);
                    item_local.put("filename", localFile.getName());
                    item_local.put("extension", MainActivity.extensionOf(localFile.getName()));

                    // The nested subtitle object is added only when a subtitle file exists;
                    // otherwise item_local has no subtitle key at all.
                    if (localSubtitle != null) {
                        JSONObject sub_item = new JSONObject();
                        sub_item.put("url", local_sub_obj);
                        sub_item.put("local_path", localSubtitle.getAbsolutePath());
                        sub_item.put("filename", localSubtitle.getName());
                        item_local.put("subtitle", sub_item);
                    }
                    activity_local.startPlayback(post_d_f, item_local);
                } catch (Exception error) {
                    DownloadLog.logError(activity_local, "explorer_play_failed", error);
                    activity_local.showMessage(3, "آماده\u200cسازی فایل برای پخش ناموفق بود.");
                }
                return;
            case 2:
                ListingResponse payload_local = (ListingResponse) o;

                activity_local.openListing(payload_local.options);
                break;
            default:
                AppConfig config = (AppConfig) o;

                // Support targets are tried in order: a non-blank support_url; otherwise
                // technical_support_telegram, then telegram_url, each accepted only when
                // openTelegram returns true; and if both fail, openSupport is called with an empty
                // string.
                String support_str = ((JSONObject) config.site).optString("support_url", "");
                if (!support_str.trim().isEmpty()) {
                    activity_local.openSupport(support_str);
                } else {
                    JSONObject site_obj = (JSONObject) config.site;
                    if (!activity_local.openTelegram(
                            site_obj.optString("technical_support_telegram",
                                    empty)) && !activity_local.openTelegram(
                            site_obj.optString("telegram_url",
                                    empty))) {
                        activity_local.openSupport(empty);
                    }
                }
                break;
        }
    }
}
