/*
 * Click handler for the app's confirmation dialogs, where an int action code picks what a button
 * does. Actions include opening notification or file-access settings, requesting permissions,
 * logging out, confirming or retrying a pending step and switching tab. Others delete selected
 * explorer files, delete selected download queue entries with their files, or clear downloader
 * logs. Some branches dismiss the dialog first, while others, including both delete branches and
 * the log clear, dismiss only after their work. Everything runs inside onClick except the logout
 * call, which goes to the activity's executor.
 */
package app.movie.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;
import net.dorrorel.movie.MainActivity;
import net.dorrorel.movie.StableDownloadService;

public final class MainDialogClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    /**
     * Selects a branch in onClick: 0 to 11 have their own cases, and every other value opens the
     * all-files-access flow.
     */
    public final int action;

    public MainDialogClickListener(MainActivity mainActivity, Dialog dialog, int action)
    {
        this.action = action;
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                MainActivity activity = this.activity;
                this.dialog.dismiss();
                try {
                    // Opens this app's notification settings page. If no activity handles that
                    // intent, startActivity throws and the generic app details page for the
                    // package opens instead.
                    Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                    activity.startActivity(intent);
                } catch (Exception exception) {
                    Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent2.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent2);
                }
                break;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                this.dialog.dismiss();
                // Logout preparation runs first. The token is then read and passed to MainTask 21,
                // which runs on the activity's executor while a progress message is shown.
                mainActivity.prepareLogout();
                String str = mainActivity.session.getToken();
                mainActivity.showMessage(1, "درحال خروج از حساب کاربری ...");
                mainActivity.executor.execute(new MainTask(21, str, mainActivity));
                break;
            }
            case 2: {
                Activity permissionActivity = this.activity;
                this.dialog.dismiss();
                // The POST_NOTIFICATIONS runtime permission only exists from API 33, so on older
                // versions this branch just closes the dialog. The result comes back with request
                // code 6103.
                if (Build.VERSION.SDK_INT >= 33) {
                    permissionActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 6103);
                }
                break;
            }
            case 3: {
                this.dialog.dismiss();
                // Declining the permission drops the pending download instead of starting it
                // without notifications.
                this.activity.cancelPendingDownload();
                this.activity.showMessage(3, "بدون مجوز اعلان، دانلود شروع نمی‌شود.");
                break;
            }
            case 4: {
                MainActivity explorerActivity = this.activity;
                // The selected-size total is reset before any deletion, whatever the outcome.
                explorerActivity.explorerSelectedSize = 0L;
                int deletedCount = 0;
                int failedCount = 0;
                // Iterates over a copy, so changes to the activity's selection set during deletion
                // cannot disturb the loop.
                ArrayList selectedPaths = new ArrayList(explorerActivity.explorerSelection);
                Iterator pathIterator = selectedPaths.iterator();
                while (pathIterator.hasNext()) {
                    String path = (String) pathIterator.next();
                    // Blank or null paths are skipped without counting as either deleted or
                    // failed.
                    if (path != null && !path.trim().isEmpty()) {
                        File file = new File(path);
                        // Any path outside the explorer root counts as failed and is logged, and
                        // nothing is deleted for it.
                        if (!MainActivity.isInsideRoot(MainActivity.getExplorerRoot(), file)) {
                            ++failedCount;
                            DownloadLog.logWarning(explorerActivity, "explorer_delete_blocked_outside_root");
                            continue;
                        }
                        if (file.isDirectory()) {
                            if (!MainActivity.canDeleteDirectory(file)) {
                                ++failedCount;
                                continue;
                            }
                            if (!file.exists()) {
                                ++deletedCount;
                                continue;
                            }
                            if (file.isDirectory() && MainActivity.canDeleteDirectory(file)) {
                                File[] children = file.listFiles();
                                boolean childrenDeleted = true;
                                if (children != null) {
                                    // Deletes one level of children: subfolders go through
                                    // deleteFolder and files through deleteSingleFile. The delete
                                    // call comes before && childrenDeleted, so after one failure
                                    // the remaining children are still attempted while the flag
                                    // stays false.
                                    for (File child : children) {
                                        if (child == null) continue;
                                        childrenDeleted = child.isDirectory()
                                                ? explorerActivity.deleteFolder(child) && childrenDeleted
                                                : explorerActivity.deleteSingleFile(child) && childrenDeleted;
                                    }
                                }
                                boolean deleted = file.delete();
                                if (deleted) {
                                    DownloadLog.logInfo(explorerActivity, "explorer_delete_folder");
                                } else {
                                    DownloadLog.logWarning(explorerActivity, "explorer_delete_folder_failed");
                                }
                                // A folder counts as deleted only if both it and all its children
                                // went; otherwise it falls through to the failed count.
                                if (deleted && childrenDeleted) {
                                    ++deletedCount;
                                    continue;
                                }
                            }
                            ++failedCount;
                            continue;
                        }

                        // A plain file may have a companion file next to it that goes with it.
                        File companion = MainActivity.findChild(file.getParentFile(), MainActivity.companionName(file.getName()));
                        // Both the file and any companion must go for a success; when no companion
                        // is found, that part counts as deleted.
                        boolean fileDeleted = explorerActivity.deleteSingleFile(file);
                        boolean companionDeleted = true;
                        if (companion != null && !explorerActivity.deleteSingleFile(companion)) {
                            companionDeleted = false;
                        }
                        if (fileDeleted && companionDeleted) {
                            ++deletedCount;
                            continue;
                        }
                        ++failedCount;
                    }
                }
                // After the loop, selection mode ends and the files tab is rebuilt. With 3 deleted
                // and 1 failed, the message reports both counts at level 3; with no failures, only
                // the deleted count is shown at level 2.
                explorerActivity.exitExplorerSelection();
                explorerActivity.showScreen(null, MainActivity.loadDownloadsTab("files"));
                if (failedCount > 0) {
                    explorerActivity.showMessage(3, deletedCount + " فایل حذف شد و " + failedCount + " مورد حذف نشد.");
                } else {
                    explorerActivity.showMessage(2, deletedCount + " فایل حذف شد.");
                }
                this.dialog.dismiss();
                break;
            }
            case 5: {
                MainActivity mainActivity = this.activity;
                this.dialog.dismiss();
                // Tab 4 is selected only when the activity is not suppressing tab switches; the
                // dialog closes either way.
                if (!mainActivity.suppressTabSwitch) {
                    mainActivity.selectTab(4);
                    break;
                }
                break;
            }
            case 6: {
                // The answer is handed to the activity before the dialog is dismissed.
                this.activity.handleConfirm(false);
                this.dialog.dismiss();
                break;
            }
            case 7: {
                this.activity.handleConfirm(true);
                this.dialog.dismiss();
                break;
            }
            case 8: {
                MainActivity mainActivity = this.activity;
                this.dialog.dismiss();
                mainActivity.continueAfterDialog();
                break;
            }
            case 9: {
                MainActivity mainActivity = this.activity;
                this.dialog.dismiss();
                mainActivity.retryAfterDialog();
                break;
            }
            case 10: {
                MainActivity mainActivity = this.activity;
                Dialog dialog = this.dialog;
                // While the queue is running, deletion is refused: selection mode is left, the
                // selection is cleared and the user is told to stop the queue first.
                if (DownloadQueueStore.isQueueMode(mainActivity)) {
                    mainActivity.queueSelectionMode = false;
                    mainActivity.selectedQueueIds.clear();
                    mainActivity.showScreen(null, MainActivity.loadDownloadsTab(mainActivity.currentQueueTab));
                    mainActivity.showMessage(3, "ابتدا صف را متوقف کنید.");
                    dialog.dismiss();
                    break;
                }
                // Works on a copy of the selected ids, so the later clear of the activity's set
                // does not affect it.
                HashSet<String> selectedIds = new HashSet<>(mainActivity.selectedQueueIds);
                // With nothing selected, the branch only leaves selection mode and redraws the
                // tab.
                if (selectedIds.isEmpty()) {
                    mainActivity.queueSelectionMode = false;
                    mainActivity.showScreen(null, MainActivity.loadDownloadsTab(mainActivity.currentQueueTab));
                    dialog.dismiss();
                    break;
                }
                Iterator itemIterator = DownloadQueueStore.getAllItems(mainActivity).iterator();
                while (itemIterator.hasNext()) {
                    DownloadItem downloadItem = (DownloadItem) itemIterator.next();
                    if (downloadItem == null || !selectedIds.contains(downloadItem.id)) continue;
                    // The item is paused in the download service before its file is deleted.
                    StableDownloadService.pauseItem(mainActivity, downloadItem.id);
                    try {
                        File parentDir;
                        File file = DownloadQueueStore.targetFile(downloadItem);
                        // Only an existing regular file is deleted. A failed delete is logged, and
                        // the loop goes on to the empty folders.
                        if (file.isFile() && !file.delete()) {
                            DownloadLog.logWarning(mainActivity, "stable_delete_file_failed");
                        }
                        if ((parentDir = file.getParentFile()) == null) continue;
                        // Remove folders left empty, walking up to the app's download folder.
                        try {
                            File downloadsDir = Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File rootDir = new File(downloadsDir, "ClipHarbor").getCanonicalFile();
                            File currentDir = parentDir.getCanonicalFile();
                            // Walks up from the file's folder, deleting empty folders by canonical
                            // path. It stops at the ClipHarbor folder under Downloads, at the
                            // first folder with entries, at a failed delete, or once the path
                            // leaves that root. A folder whose listing returns null is treated as
                            // empty.
                            while (currentDir != null && !currentDir.equals(rootDir) && currentDir.getAbsolutePath()
                                    .startsWith(rootDir.getAbsolutePath())) {
                                File[] children = currentDir.listFiles();
                                if (children != null && children.length > 0)
                                    break;
                                File parent = currentDir.getParentFile();
                                if (!currentDir.delete())
                                    break;
                                currentDir = parent != null ? parent.getCanonicalFile() : null;
                            }
                        }
                        catch (Exception exception) {}
                    } catch (Exception exception) {
                        // Errors from the pruning walk are ignored inside it, so only errors from
                        // resolving or deleting the file reach this log.
                        DownloadLog.logError(mainActivity, "stable_delete_file_error", exception);
                    }
                }
                // Database rows and in-memory caches change together under the DownloadQueueStore
                // class lock.
                synchronized (DownloadQueueStore.class) {
                    if (!selectedIds.isEmpty()) {
                        SQLiteDatabase database = DownloadQueueStore.openDatabase(mainActivity);
                        // All row deletes share one transaction. endTransaction in finally commits
                        // only if setTransactionSuccessful was reached, so a failed delete rolls
                        // every row back.
                        database.beginTransaction();
                        try {
                            for (String id : selectedIds) {
                                database.delete("queue", "id = ?", new String[]{id});
                            }
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                        for (String id : selectedIds) {
                            // Counters drop by one only for ids that were in the in-memory map.
                            // Resolved links and the active-items cache are dropped for each id.
                            DownloadItem removed = DownloadQueueStore.itemsById.remove(id);
                            if (removed != null) {
                                DownloadQueueStore.adjustCounters(removed, -1);
                            }
                            DownloadQueueStore.resolvedLinks.remove(id);
                            DownloadQueueStore.activeItemsCache = null;
                        }
                    }
                }
                mainActivity.selectedQueueIds.clear();
                mainActivity.queueSelectionMode = false;
                mainActivity.refreshQueue();
                mainActivity.showScreen(null, MainActivity.loadDownloadsTab(mainActivity.currentQueueTab));
                mainActivity.showMessage(2, "آیتم‌های انتخاب‌شده حذف شدند.");
                dialog.dismiss();
                break;
            }
            case 11: {
                MainActivity mainActivity = this.activity;
                Dialog dialog = this.dialog;
                boolean cleared;
                // Log files are deleted while holding DownloadLog.lock, so this cannot interleave
                // with other code that holds that lock.
                synchronized (DownloadLog.lock) {
                    File file = new File(mainActivity.getNoBackupFilesDir(), "Logs-v2");
                    cleared = DownloadLog.deleteLogFiles(file);
                }
                dialog.dismiss();
                // Success is shown at level 2 and failure at level 3.
                mainActivity.showMessage(!cleared ? 3 : 2, !cleared ? "پاک کردن لاگ دانلودر ناموفق بود." : "لاگ دانلودر پاک شد.");
                break;
            }
            default: {
                MainActivity mainActivity = this.activity;
                this.dialog.dismiss();
                // From API 30, broad file access is the all-files-access special permission
                // granted in settings, not a runtime request.
                if (Build.VERSION.SDK_INT >= 30) {
                    // The flag is set before the settings screen is opened.
                    mainActivity.awaitingAllFilesAccess = true;
                    try {
                        // Tries this app's own settings page first, and falls back to the general
                        // all-files-access list if that page cannot be opened.
                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        intent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
                        mainActivity.startActivity(intent);
                    } catch (Exception exception) {
                        mainActivity.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
                    }
                } else {
                    // Below API 30, the storage runtime permissions are requested instead, with
                    // request code 6102.
                    ArrayList permissions = new ArrayList();
                    permissions.add("android.permission.READ_EXTERNAL_STORAGE");
                    if (Build.VERSION.SDK_INT <= 29) {
                        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                    mainActivity.requestPermissions((String[])permissions.toArray(new String[0]), 6102);
                }
                break;
            }
        }
    }
}
