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

/**
 * One click handler shared by several screens. The mode picks the branch, and the three Object
 * slots hold different types per mode, so each branch casts them to what its constructor stored; a
 * mismatched mode and slot pairing throws ClassCastException only when clicked.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final Object slotC;
    public final Object slotE;
    public final Object slotD;
    /**
     * Mode 5 layout: slotC is the dialog, slotE the download info, slotD the file array.
     */
    public ActionClickListener2(MainActivity a, Dialog d, JSONObject downloadInfo, JSONArray files) { this.mode = 5; this.activity = a; slotC = d; slotE = downloadInfo; slotD = files; }
    /**
     * Here the caller supplies the mode, and the slot order differs from the other constructors:
     * str1 goes to slotC, str2 to slotD, letter to slotE.
     */
    public ActionClickListener2(MainActivity a, Object str1, Object str2, Object letter, int idx2) { this.mode = idx2; this.activity = a; slotC = str1; slotD = str2; slotE = letter; }
    /**
     * Mode 7 layout: slotE is the entry read for "in_list", slotC the other JSONObject, slotD the
     * TextView updated afterwards.
     */
    public ActionClickListener2(MainActivity a, JSONObject numberPickers, JSONObject linearLayouts, TextView buttons) { this.mode = 7; this.activity = a; slotE = numberPickers; slotC = linearLayouts; slotD = buttons; }
    @Override public final void onClick(View v) {
        String finalId;
        MainActivity s = activity; Object context = slotE; Object finalName = slotD; Object finalId3 = slotC;
        switch (mode) {
            case 0:
                s.showCopyLinkDialog(MainActivity.firstNonEmpty((String) finalId3, (String) finalName), (JSONObject) context);
                return;
            case 1:
                // Only "movie" gets the third sort option; every other type gets two.
                s.showChoiceDialog("مرتب\u200cسازی", "movie".equals((String) finalId3) ? new String[]{"جدیدترین", "امتیاز IMDb", "سال ساخت"} : new String[]{"جدیدترین", "امتیاز IMDb"}, false, new SortFilterCallback(s, (String[]) finalName, (TextView) context, 2));
                return;
            case 2:
                // Clamp the chosen concurrency into 1..3, e.g. 0 becomes 1 and 5 becomes 3.
                int max = Math.max(1, Math.min(3, ((int[]) finalId3)[0]));
                // Every save forces segment and thread counts to 1 and drops both auto-stop keys.
                s.getSharedPreferences("almas_downloader_prefs", 0).edit().putInt("max_concurrent_downloads", max).putInt("segment_thread_count", 1).putInt("thread_count", 1).remove("auto_stop_enabled").remove("auto_stop_minutes").apply();
                s.getSharedPreferences("almas_downloader_prefs", 0).edit().putBoolean("downloader_log_enabled", ((boolean[]) finalName)[0]).apply();
                DownloadLog.logInfo(s, "settings_saved", null, "max_concurrent=" + max + ", segment_threads=1, log_enabled=" + ((boolean[]) finalName)[0]);
                ((Dialog) context).dismiss();
                // Rebuild the download list after saving so it reflects the current filter.
                s.showDownloads(s.buildDownloadState(s.statusFilter));
                s.showMessage(2, "تنظیمات دانلودر ذخیره شد.");
                return;
            case 3:
                String typeA = "male";
                // Only the button held in slotD selects "female"; any other view selects "male".
                if (v == ((Button) finalName)) {
                    typeA = "female";
                }
                ((String[]) finalId3)[0] = typeA;
                Button button = (Button) context;
                boolean isFemale = "female".equals(typeA);
                // Exactly one of the two buttons gets the selected style.
                s.applyButtonStyle(button, !isFemale);
                s.applyButtonStyle((Button) finalName, isFemale);
                return;
            case 4:
                String gender = ((String[]) finalId3)[0];
                EditText nameInput = (EditText) finalName;
                String title = nameInput.getText().toString();
                EditText idInput = (EditText) context;
                String imdbInput = idInput.getText().toString();
                String trimmedTitle = title == null ? "" : title.trim();
                String trimmedInput = imdbInput == null ? "" : imdbInput.trim();
                String finalId4 = "";
                // Accept either a full IMDb id/link or the bare numeric part
                if (!trimmedInput.isEmpty()) {
                    // Flag 2 is Pattern.CASE_INSENSITIVE, so "TT0111161" matches too and is
                    // lowercased; find() takes the first id inside a full link.
                    Matcher pattern = Pattern.compile("(tt\\d{5,12})", 2).matcher(trimmedInput);
                    if (pattern.find()) finalId = pattern.group(1).toLowerCase(Locale.US);
                    else {
                        finalId4 = "";
                        // Bare digits get the prefix, e.g. "0111161" becomes "tt0111161"; fewer
                        // than 5 or more than 12 digits leaves the id empty.
                        if (trimmedInput.matches("\\d{5,12}")) finalId = "tt" + trimmedInput;
                        else finalId = finalId4;
                    }
                } else {
                    finalId = finalId4;
                }
                // The title is checked before the id, so focus lands on the first invalid field.
                if (trimmedTitle.isEmpty()) {
                    nameInput.requestFocus();
                    s.showMessage(3, "عنوان فیلم یا سریال را وارد کنید.");
                    return;
                } else if (finalId.isEmpty()) {
                    idInput.requestFocus();
                    s.showMessage(3, "شناسه یا لینک IMDb معتبر وارد کنید.");
                    return;
                } else {
                    s.showMessage(1, "درحال ثبت درخواست ...");
                    // The request runs on the executor, off the UI thread.
                    s.executor.execute(new ActivityTask(s, gender, trimmedTitle, finalId, nameInput, idInput, 0));
                    return;
                }
            case 5:
                ((Dialog) finalId3).dismiss();
                // For any method other than "adm", start at once if storage permission is held;
                // otherwise keep the request and ask for permission.
                if (!"adm".equals(s.getDownloadMethod())) {
                    if (s.hasStoragePermission()) {
                        s.startDownloads((JSONArray) finalName, (JSONObject) context);
                        return;
                    }
                    s.cachedConfig2 = MainActivity.copyJson((JSONObject) context);
                    try {
                        // Re-parsing the JSON text yields a separate array; if that fails, the
                        // original reference is kept.
                        finalName = new JSONArray(((JSONArray) finalName).toString());
                    } catch (Exception ignored) {
                    }
                    s.items = (JSONArray) finalName;
                    s.cachedInfo = null;
                    s.cachedDetails = null;
                    s.filterValue = "";
                    s.showStoragePermissionDialog(false);
                    return;
                } else if (context != null && ((JSONArray) finalName).length() != 0) {
                    String fileId = s.resolvePlayerPackage("adm", s.getExternalPlayer("adm").optString("package_name", ""));
                    // An empty package name means no matching app was resolved, so the user is
                    // sent to the required-apps screen.
                    if (fileId.isEmpty()) {
                        s.showMessage(3, "ADM \u00d8\u00b1\u00d9\u02c6\u00db\u0152 \u00da\u00af\u00d9\u02c6\u00d8\u00b4\u00db\u0152 \u00d8\u00b4\u00d9\u2026\u00d8\u00a7 \u00d9\u2020\u00d8\u00b5\u00d8\u00a8 \u00d9\u2020\u00db\u0152\u00d8\u00b3\u00d8\u00aa.");
                        s.showRequiredApps();
                        return;
                    }
                    s.sendToAdm((JSONObject) context, (JSONArray) finalName, 0, 0);
                    return;
                } else {
                    s.showMessage(3, "\u00d9\u201a\u00d8\u00b3\u00d9\u2026\u00d8\u00aa\u00db\u0152 \u00d8\u00a8\u00d8\u00b1\u00d8\u00a7\u00db\u0152 \u00d8\u00a7\u00d8\u00b1\u00d8\u00b3\u00d8\u00a7\u00d9\u201e \u00d8\u00a8\u00d9\u2021 ADM \u00d9\u02c6\u00d8\u00ac\u00d9\u02c6\u00d8\u00af \u00d9\u2020\u00d8\u00af\u00d8\u00a7\u00d8\u00b1\u00d8\u00af.");
                    return;
                }
            case 6:
                // ResultCallback receives the same list the labels were built from, so indexes
                // line up.
                s.showChoiceDialog("انتخاب واحد پشتیبانی", (String[]) ((ArrayList) finalId3).toArray(new String[0]), false, new ResultCallback((int[]) finalName, (ArrayList) finalId3, (TextView) context));
                return;
            case 7:
                // A missing "in_list" counts as false, so adding needs no confirmation while
                // removal always asks first.
                boolean isInList = ((JSONObject) context).optBoolean("in_list", false);
                TextView finalTextView = (TextView) finalName;
                if (!isInList) {
                    s.updateListEntry((JSONObject) finalId3, (JSONObject) context, finalTextView, true);
                    return;
                }
                Dialog dialog = UiHelper.createDialog(s, 1);
                ViewGroup c = s.buildSectionCard("حذف از لیست");
                Typeface typeface = s.regularFont;
                TextView textView = s.createStyledText("آیا از حذف کردن این فیلم/سریال از این لیست اطمینان دارید؟", 13, MainActivity.colorTextPrimary, typeface);
                // 5 is Gravity.RIGHT, matching the right-to-left text.
                textView.setGravity(5);
                textView.setLineSpacing(s.dp(3), 1.0f);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                c.addView(textView, MainActivity.buildLayoutParams(-1, -2, s.dp(10)));
                ViewGroup row = UiHelper.createLayout(s, 0, 1);
                Button button2 = s.createOutlineButton();
                button2.setText("حذف از لیست");
                button2.setTextColor(Color.rgb(248, 113, 113));
                button2.setOnClickListener(new DialogActionListener3(s, dialog, (JSONObject) finalId3, (JSONObject) context, finalTextView));
                Button button3 = s.createOutlineButton();
                button3.setText("انصراف");
                button3.setOnClickListener(new DialogDismissListener(dialog, 25));
                row.addView(button2, s.createWeightedParams());
                row.addView(button3, s.createWeightedParams());
                c.addView(row, MainActivity.buildLayoutParams(-1, s.dp(44), s.dp(14)));
                dialog.setContentView(c);
                s.showDialogSized(dialog, s.dp(48));
                return;
            default:
                // Any unlisted mode lands here and needs a JSONArray in slotC. Position 0 is the
                // "all" entry, so file i sits at position i + 1.
                JSONArray files2 = (JSONArray) finalId3;
                String[] fileArr = new String[files2.length() + 1];
                fileArr[0] = "همه کیفیت\u200cها";
                for (int i = 0; i < files2.length(); i++) fileArr[i + 1] = MainActivity.qualityLabel(i, files2.optJSONObject(i));
                s.showChoiceDialog("انتخاب کیفیت", fileArr, true, new IndexSelectedListener(s, (int[]) finalName, (TextView) context, fileArr));
                return;
        }
    }
}
