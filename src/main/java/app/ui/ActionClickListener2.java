/*
 * Dispatches a tap to one of several actions chosen by the integer mode, reading its inputs from
 * three untyped slots whose meaning depends on that mode. Two constructors fix the mode (5 for the
 * download confirmation, 7 for the list add/remove button), and the general one lets the caller
 * pick it. Each case casts the slots to the types it expects, so a slot holding a different type
 * fails with a ClassCastException only when the button is tapped. Case 4 moves its request onto
 * the activity's executor; every other case calls MainActivity directly on the UI thread.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.downloads.queue.DownloadLog;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    /**
     * What slotC, slotE and slotD hold changes with mode: in mode 5 they are the dialog, the
     * download info object and the file array; in mode 7 they are the post, the list object and
     * the add button.
     */
    public final Object slotC;
    public final Object slotE;
    public final Object slotD;
    public ActionClickListener2(MainActivity activity, Dialog dialog, JSONObject downloadInfo, JSONArray files) { this.mode = 5; this.activity = activity; slotC = dialog; slotE = downloadInfo; slotD = files; }
    /**
     * Here the caller supplies the mode, and the slot order differs from the other constructors:
     * valueC goes to slotC, valueD to slotD, valueE to slotE.
     */
    public ActionClickListener2(MainActivity activity, Object valueC, Object valueD, Object valueE, int mode) { this.mode = mode; this.activity = activity; slotC = valueC; slotD = valueD; slotE = valueE; }
    /**
     * The list object goes to slotE and the post to slotC, so case 7 reads in_list from the list
     * object.
     */
    public ActionClickListener2(MainActivity activity, JSONObject list, JSONObject post, TextView button) { this.mode = 7; this.activity = activity; slotE = list; slotC = post; slotD = button; }
    @Override public final void onClick(View v) {
        String imdbId;
        // valueD is a local copy so that case 5 can swap in a deep-copied array without touching
        // the final field.
        Object valueD = slotD;
        switch (mode) {
            case 0:
                // MainActivity.firstNonEmpty chooses between the two strings in slotC and slotD.
                activity.showCopyLinkDialog(MainActivity.firstNonEmpty((String) slotC, (String) valueD), (JSONObject) slotE);
                return;
            case 1:
                // Only when slotC equals "movie" does the sort dialog offer a third option; any
                // other type gets two. SortFilterCallback receives the string array from slotD and
                // the label from slotE.
                activity.showChoiceDialog("مرتب\u200cسازی", "movie".equals((String) slotC) ? new String[]{"جدیدترین", "امتیاز IMDb", "سال ساخت"} : new String[]{"جدیدترین", "امتیاز IMDb"}, false, new SortFilterCallback(activity, (String[]) valueD, (TextView) slotE, 2));
                return;
            case 2:
                // Clamps the stored count into 1..3; for example 0 becomes 1, 5 becomes 3, and 2
                // stays 2.
                int max = Math.max(1, Math.min(3, ((int[]) slotC)[0]));
                // The same edit pins the segment and thread counts to 1 and removes both auto-stop
                // keys, so earlier values for them do not survive a save.
                activity.getSharedPreferences("almas_downloader_prefs", 0).edit().putInt("max_concurrent_downloads", max).putInt("segment_thread_count", 1).putInt("thread_count", 1).remove("auto_stop_enabled").remove("auto_stop_minutes").apply();
                // The log flag is written in a second, separate edit to the same preferences file.
                activity.getSharedPreferences("almas_downloader_prefs", 0).edit().putBoolean("downloader_log_enabled", ((boolean[]) valueD)[0]).apply();
                DownloadLog.logInfo(activity, "settings_saved", null, "max_concurrent=" + max + ", segment_threads=1, log_enabled=" + ((boolean[]) valueD)[0]);
                ((Dialog) slotE).dismiss();
                // Redraws the downloads screen with the current status filter once the dialog is
                // closed.
                activity.showDownloads(activity.buildDownloadState(activity.statusFilter));
                activity.showMessage(2, "تنظیمات دانلودر ذخیره شد.");
                return;
            case 3:
                String selectedGender = "male";
                // Only a tap on the slotD button selects female; any other view using this
                // listener, such as the slotE button, selects male.
                if (v == ((Button) valueD)) {
                    selectedGender = "female";
                }
                ((String[]) slotC)[0] = selectedGender;
                Button button = (Button) slotE;
                boolean isFemale = "female".equals(selectedGender);
                // The two buttons are styled as opposites: the slotE button is marked for male and
                // the slotD button for female.
                activity.applyButtonStyle(button, !isFemale);
                activity.applyButtonStyle((Button) valueD, isFemale);
                return;
            case 4:
                String gender = ((String[]) slotC)[0];
                EditText nameInput = (EditText) valueD;
                String title = nameInput.getText().toString();
                EditText idInput = (EditText) slotE;
                String imdbInput = idInput.getText().toString();
                // Null text becomes an empty string before trimming, so the checks below only need
                // isEmpty.
                String trimmedTitle = title == null ? "" : title.trim();
                String trimmedInput = imdbInput == null ? "" : imdbInput.trim();
                String emptyId = "";
                // Accept either a full IMDb id/link or the bare numeric part
                if (!trimmedInput.isEmpty()) {
                    // Flag 2 is Pattern.CASE_INSENSITIVE, so "TT0123456" inside a pasted link is
                    // found and then lowercased to "tt0123456".
                    Matcher matcher = Pattern.compile("(tt\\d{5,12})", 2).matcher(trimmedInput);
                    if (matcher.find()) imdbId = matcher.group(1).toLowerCase(Locale.US);
                    else {
                        emptyId = "";
                        // A bare number of 5 to 12 digits gets the tt prefix, so "1234567" becomes
                        // "tt1234567"; any other text leaves the id empty.
                        if (trimmedInput.matches("\\d{5,12}")) imdbId = "tt" + trimmedInput;
                        else imdbId = emptyId;
                    }
                } else {
                    imdbId = emptyId;
                }
                // The title is checked before the id, so when both are missing only the title
                // field gets focus and its message.
                if (trimmedTitle.isEmpty()) {
                    nameInput.requestFocus();
                    activity.showMessage(3, "عنوان فیلم یا سریال را وارد کنید.");
                    return;
                } else if (imdbId.isEmpty()) {
                    idInput.requestFocus();
                    activity.showMessage(3, "شناسه یا لینک IMDb معتبر وارد کنید.");
                    return;
                } else {
                    activity.showMessage(1, "درحال ثبت درخواست ...");
                    // The request runs off the UI thread, and both input fields are passed along
                    // with the gender, title and normalised id.
                    activity.executor.execute(new ActivityTask(activity, gender, trimmedTitle, imdbId, nameInput, idInput, 0));
                    return;
                }
            case 5:
                ((Dialog) slotC).dismiss();
                // Any method other than "adm" uses the built-in downloader. Without storage
                // permission, the info and file list are stored on the activity before the
                // permission dialog is shown.
                if (!"adm".equals(activity.getDownloadMethod())) {
                    if (activity.hasStoragePermission()) {
                        activity.startDownloads((JSONArray) valueD, (JSONObject) slotE);
                        return;
                    }
                    activity.cachedConfig2 = MainActivity.copyJson((JSONObject) slotE);
                    try {
                        // Deep-copies the array by reparsing its JSON text; if that fails, the
                        // original reference is kept.
                        valueD = new JSONArray(((JSONArray) valueD).toString());
                    } catch (Exception ignored) {
                    }
                    activity.items = (JSONArray) valueD;
                    activity.cachedInfo = null;
                    activity.cachedDetails = null;
                    activity.filterValue = "";
                    activity.showStoragePermissionDialog(false);
                    return;
                } else if (slotE != null && ((JSONArray) valueD).length() != 0) {
                    // Resolves the ADM package from the stored external-player entry; an empty
                    // result shows an error message and opens the required-apps screen.
                    String admPackage = activity.resolvePlayerPackage("adm", activity.getExternalPlayer("adm").optString("package_name", ""));
                    if (admPackage.isEmpty()) {
                        activity.showMessage(3, "ADM \u00d8\u00b1\u00d9\u02c6\u00db\u0152 \u00da\u00af\u00d9\u02c6\u00d8\u00b4\u00db\u0152 \u00d8\u00b4\u00d9\u2026\u00d8\u00a7 \u00d9\u2020\u00d8\u00b5\u00d8\u00a8 \u00d9\u2020\u00db\u0152\u00d8\u00b3\u00d8\u00aa.");
                        activity.showRequiredApps();
                        return;
                    }
                    activity.sendToAdm((JSONObject) slotE, (JSONArray) valueD, 0, 0);
                    return;
                } else {
                    activity.showMessage(3, "\u00d9\u201a\u00d8\u00b3\u00d9\u2026\u00d8\u00aa\u00db\u0152 \u00d8\u00a8\u00d8\u00b1\u00d8\u00a7\u00db\u0152 \u00d8\u00a7\u00d8\u00b1\u00d8\u00b3\u00d8\u00a7\u00d9\u201e \u00d8\u00a8\u00d9\u2021 ADM \u00d9\u02c6\u00d8\u00ac\u00d9\u02c6\u00d8\u00af \u00d9\u2020\u00d8\u00af\u00d8\u00a7\u00d8\u00b1\u00d8\u00af.");
                    return;
                }
            case 6:
                // The ArrayList supplies the dialog rows, and ResultCallback receives the same
                // list together with the int array and the label.
                activity.showChoiceDialog("انتخاب واحد پشتیبانی", (String[]) ((ArrayList) slotC).toArray(new String[0]), false, new ResultCallback((int[]) valueD, (ArrayList) slotC, (TextView) slotE));
                return;
            case 7:
                // Adding to the list needs no confirmation; only removing an entry already in the
                // list opens the confirm dialog built below.
                boolean isInList = ((JSONObject) slotE).optBoolean("in_list", false);
                TextView addButton = (TextView) valueD;
                if (!isInList) {
                    activity.updateListEntry((JSONObject) slotC, (JSONObject) slotE, addButton, true);
                    return;
                }
                Dialog dialog = UiHelper.createDialog(activity, 1);
                ViewGroup card = activity.buildSectionCard("حذف از لیست");
                Typeface typeface = activity.regularFont;
                TextView textView = activity.createStyledText("آیا از حذف کردن این فیلم/سریال از این لیست اطمینان دارید؟", 13, MainActivity.colorTextPrimary, typeface);
                // Gravity 5 is Gravity.RIGHT, which matches the right-to-left message text.
                textView.setGravity(5);
                textView.setLineSpacing(activity.dp(3), 1.0f);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                card.addView(textView, MainActivity.buildLayoutParams(-1, -2, activity.dp(10)));
                ViewGroup row = UiHelper.createLayout(activity, 0, 1);
                Button removeButton = activity.createOutlineButton();
                removeButton.setText("حذف از لیست");
                removeButton.setTextColor(Color.rgb(248, 113, 113));
                // The remove button gets the dialog, both JSON objects and the original add
                // button, so the removal can act on the same entry and button.
                removeButton.setOnClickListener(new DialogActionListener3(activity, dialog, (JSONObject) slotC, (JSONObject) slotE, addButton));
                Button cancelButton = activity.createOutlineButton();
                cancelButton.setText("انصراف");
                cancelButton.setOnClickListener(new DialogDismissListener(dialog, 25));
                row.addView(removeButton, activity.createWeightedParams());
                row.addView(cancelButton, activity.createWeightedParams());
                card.addView(row, MainActivity.buildLayoutParams(-1, activity.dp(44), activity.dp(14)));
                dialog.setContentView(card);
                activity.showDialogSized(dialog, activity.dp(48));
                return;
            default:
                // Any mode outside 0 to 7 builds a quality picker. Row 0 is the all-qualities
                // entry, so file i appears at row i+1; for example, two files give three labels.
                JSONArray files = (JSONArray) slotC;
                String[] labels = new String[files.length() + 1];
                labels[0] = "همه کیفیت\u200cها";
                for (int i = 0; i < files.length(); i++) labels[i + 1] = MainActivity.qualityLabel(i, files.optJSONObject(i));
                // IndexSelectedListener gets the label array as well as the int array and the
                // label view, and row 0 stands for all qualities.
                activity.showChoiceDialog("انتخاب کیفیت", labels, true, new IndexSelectedListener(activity, (int[]) valueD, (TextView) slotE, labels));
                return;
        }
    }
}
