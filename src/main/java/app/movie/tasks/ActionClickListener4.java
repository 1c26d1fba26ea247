/*
 * Turns a click into one of eleven numbered actions on the main activity, plus a fallback, each
 * using the stored string value. The actions open links, jump to a page, save the download method,
 * copy an invite code or card number, or switch the list section. The action code is fixed at
 * construction, so one listener class serves many buttons that differ only in code and value.
 */
package app.movie.tasks;

public final class ActionClickListener4 implements android.view.View.OnClickListener {
    public final int action;
    public final net.dorrorel.movie.MainActivity activity;
    public final String value;

    public ActionClickListener4(int i, String str, net.dorrorel.movie.MainActivity mainActivity) {
        this.action = i;
        this.activity = mainActivity;
        this.value = str;
    }

    @Override
    public final void onClick(android.view.View v) {
        net.dorrorel.movie.MainActivity mainActivity = this.activity;
        String str = this.value;
        // Codes 0, 2 and 10 open the value directly. Codes 4 and 5 try to open it and ignore
        // whether that worked. Any code above 10 also tries, and shows a message when it fails.
        switch (this.action) {
            case 0:
                mainActivity.openLink(str);
                return;
            case 1:
                mainActivity.resetNavigation();
                mainActivity.openPage(1, net.dorrorel.movie.MainActivity.pageArgs(str), false);
                return;
            case 2:
                mainActivity.openLink(str);
                return;
            case 3:
                String method = "adm";
                // The external downloader is kept only when the value is "adm" and the activity
                // allows it. When it is disallowed, the stored choice is reset, a message says it
                // was disabled, and the method returns before anything is saved.
                if ("adm".equals(str) && !mainActivity.isExternalDownloaderAllowed()) {
                    mainActivity.resetDownloaderChoice();
                    mainActivity.showMessage(3, "دانلودر خارجی توسط مدیریت غیرفعال شده است.");
                    mainActivity.refreshSettings(false);
                    return;
                } else {
                    // Any value other than "adm" is saved as "internal", so "xyz" stores
                    // "internal".
                    mainActivity.getSharedPreferences("almas_downloader_prefs", 0).edit().putString("download_method_v310", !"adm".equals(str) ? "internal" : method).apply();
                }
                // Settings are refreshed in both branches; the saved message is shown only
                // after the choice is stored.
                mainActivity.refreshSettings(false);
                mainActivity.showMessage(2, "روش دانلود ذخیره شد.");
                return;
            case 4:
                mainActivity.tryOpenLink(str);
                return;
            case 5:
                mainActivity.tryOpenLink(str);
                return;
            case 6:
                mainActivity.openTarget(net.dorrorel.movie.MainActivity.parseTarget(str));
                return;
            case 7:
                // A null or blank code shows a message that there is nothing to copy, while a
                // missing clipboard service returns silently. The copied text is trimmed.
                if (str != null && !str.trim().isEmpty()) {
                    android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) mainActivity.getSystemService("clipboard");
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(android.content.ClipData.newPlainText("AlmasMovie invite code", str.trim()));
                        mainActivity.showMessage(2, "کد دعوت کپی شد.");
                        return;
                    }
                    return;
                }
                mainActivity.showMessage(3, "کد دعوتی برای کپی وجود ندارد.");
                return;
            case 8:
                // Section state is cleared before navigating, so the new section starts unloaded
                // with an empty item list and fresh list state.
                mainActivity.currentSection = str;
                mainActivity.sectionLoaded = false;
                mainActivity.sectionItems.clear();
                mainActivity.resetListState();
                mainActivity.navigate(null, net.dorrorel.movie.MainActivity.routeParams(mainActivity.currentSection));
                return;
            case 9:
                // Unlike the invite code, a blank card number returns with no message.
                if (!str.trim().isEmpty()) {
                    android.content.ClipboardManager cm = (android.content.ClipboardManager) mainActivity.getSystemService("clipboard");
                    if (cm != null) {
                        cm.setPrimaryClip(android.content.ClipData.newPlainText("AlmasMovie card number", str.trim()));
                        mainActivity.showMessage(2, "شماره کارت کپی شد.");
                        return;
                    }
                    return;
                }
                return;
            case 10:
                mainActivity.openLink(str);
                return;
            default:
                if (!mainActivity.tryOpenLink(str)) {
                    mainActivity.showMessage(3, "این راه ارتباطی هنوز تنظیم نشده است.");
                    return;
                }
                return;
        }
    }
}
