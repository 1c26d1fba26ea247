/*
 * Runs one of several click actions, chosen by the action code fixed at construction, on the
 * single text value the listener carries. Most cases hand the text to one MainActivity call: a
 * media load, an external link, the advanced search, or Telegram. Cases 1 and 7 copy the trimmed
 * text to the clipboard, case 3 stores the chosen download method in shared preferences, and case
 * 5 rebuilds the downloads list for a status filter. Every case returns directly, so at most one
 * action runs per click.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class ActionClickListener5 implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 8 each have a case, and any other value falls to
     * the default, which opens text as an external link like cases 2 and 4.
     */
    public final int action;
    public final MainActivity activity;
    public final String text;

    public ActionClickListener5(MainActivity activity, String text, int action) {
        this.action = action;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        String str = this.text;
        MainActivity mainActivity = this.activity;
        int i = this.action;
        int background;
        switch (i) {
            case 0:
                background = MainActivity.colorBackground;
                mainActivity.clearCommentsList();
                // The comment list is emptied before loading page 1 of media info for the
                // normalized value of text.
                mainActivity.loadMediaInfo(MainActivity.normalizeDirection(str), 1, false);
                return;
            case 1:
                background = MainActivity.colorBackground;
                // Whitespace-only text is skipped with no message, unlike case 7, which warns.
                if (str.trim().isEmpty()) {
                    return;
                }
                ClipboardManager clipboardManager = (ClipboardManager) mainActivity.getSystemService("clipboard");
                // When the clipboard service is unavailable, nothing is copied and no message is
                // shown.
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Cinebox card number", str.trim()));
                    mainActivity.showMessage(2, "شماره کارت کپی شد.");
                    return;
                }
                return;
            case 2:
                background = MainActivity.colorBackground;
                mainActivity.openExternalLink(str);
                return;
            case 3:
                background = MainActivity.colorBackground;
                String method = "adm";
                // Choosing "adm" while the external downloader is turned off switches to the
                // internal downloader, redraws the page and warns, and does not write
                // download_method here.
                if ("adm".equals(str) && !mainActivity.isExternalDownloaderEnabled()) {
                    mainActivity.useInternalDownloader();
                    mainActivity.showDownloadMethodPage(false);
                    mainActivity.showMessage(3, "دانلودر خارجی توسط مدیریت غیرفعال شده است.");
                    return;
                } else {
                    SharedPreferences.Editor edit = mainActivity.getSharedPreferences("almas_downloader_prefs", 0).edit();
                    // Any value other than "adm", null included since "adm".equals(null) is false,
                    // is saved as "internal", so this branch writes only one of those two strings.
                    if (!"adm".equals(str)) {
                        method = "internal";
                    }
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    edit.putString("download_method", method).apply();
                }
                // Runs only when the choice was accepted, so the page is redrawn and the saved
                // message appears.
                mainActivity.showDownloadMethodPage(false);
                mainActivity.showMessage(2, "روش دانلود ذخیره شد.");
                return;
            case 4:
                background = MainActivity.colorBackground;
                mainActivity.openExternalLink(str);
                return;
            case 5:
                // The filter is stored before buildDownloadState is called with it, and delete
                // mode, selection and download state are reset so the rebuilt list starts with
                // nothing selected.
                mainActivity.statusFilter = str;
                mainActivity.deleteInProgress = false;
                mainActivity.selectedIds.clear();
                mainActivity.resetDownloadState();
                mainActivity.showDownloads(mainActivity.buildDownloadState(mainActivity.statusFilter));
                return;
            case 6:
                background = MainActivity.colorBackground;
                mainActivity.showAdvancedSearch(MainActivity.newSearchState(str));
                return;
            case 7:
                background = MainActivity.colorBackground;
                // Null and blank codes both produce a warning rather than a silent return.
                if (str == null || str.trim().isEmpty()) {
                    mainActivity.showMessage(3, "کد دعوتی برای کپی وجود ندارد.");
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService("clipboard");
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("Cinebox invite code", str.trim()));
                    mainActivity.showMessage(2, "کد دعوت کپی شد.");
                    return;
                }
                return;
            case 8:
                background = MainActivity.colorBackground;
                // A false result from openTelegram shows a message that this contact method is not
                // set up yet.
                if (!mainActivity.openTelegram(str)) {
                    mainActivity.showMessage(3, "این راه ارتباطی هنوز تنظیم نشده است.");
                    return;
                }
                return;
            default:
                background = MainActivity.colorBackground;
                mainActivity.openExternalLink(str);
                return;
        }
    }
}
