/*
 * Runs one confirm-dialog button action on the main activity, chosen by the action code fixed at
 * construction. The actions include opening system settings pages, signing out on the activity's
 * executor, deleting explorer files or selected queue items, clearing the downloader log, and
 * asking for notification or storage permissions. The branches read and update the activity's
 * shared state, such as downloadedIds, selectedIds, deleteInProgress and statusFilter. The delete
 * branches rebuild the downloads view before they show their result. Any code outside 0 to 9 falls
 * to the storage-permission branch.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;
import net.dorrorel.movie.MainActivity;
import net.dorrorel.movie.StableDownloadService;

/**
 * One instance is bound to one dialog button, and its three fields never change after
 * construction, so a given listener always does the same thing.
 */
public final class DialogActionListener implements View.OnClickListener {
    public final int action;
    public final Dialog dialog;
    public final MainActivity activity;

    public DialogActionListener(MainActivity activity, Dialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // This is assigned only in the log-clearing branch, where it points at the rotated old log
        // file.
        File legacyLog = null;
        Dialog dialog = this.dialog;
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                dialog.dismiss();
                try {
                    // The per-app notification settings screen is tried first. If startActivity
                    // throws, for example ActivityNotFoundException where that screen does not
                    // exist, the app details page for this package is opened instead.
                    Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                    activity.startActivity(intent);
                } catch (Exception ignored) {
                    Intent detailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    detailsIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(detailsIntent);
                }
                return;
            case 1:
                dialog.dismiss();
                activity.showMessage(1, "درحال خروج از حساب کاربری ...");
                // The message is shown first. ActionRunnable with action 9 then runs on the
                // activity's executor rather than on the UI thread.
                activity.executor.execute(new ActionRunnable(activity, 9));
                return;
            case 2:
                int failed = 0;
                int deleted = 0;
                // The loop runs over a copy of downloadedIds, so it is not affected if the set
                // changes while it runs. Null or blank entries are skipped and are not counted.
                for (String path : new ArrayList<String>(activity.downloadedIds)) {
                    if (path == null || path.trim().isEmpty()) continue;
                    File target = new File(path);
                    // Every path must lie inside the download directory. Any path outside it is
                    // logged and counted as failed, and it is never deleted.
                    if (!MainActivity.isInsideDirectory(MainActivity.downloadDirectory(), target)) {
                        failed++;
                        DownloadLog.logWarning(activity, "explorer_delete_blocked_outside_root", null, "path=" + target.getAbsolutePath());
                        continue;
                    }
                    if (target.isDirectory()) {
                        // Only directories that the activity treats as managed are emptied. An
                        // unmanaged directory skips this block and is counted as failed at the end
                        // of the loop.
                        if (MainActivity.isManagedDirectory(target)) {
                            if (!target.exists()) {
                                deleted++;
                                continue;
                            }
                            if (target.isDirectory() && MainActivity.isManagedDirectory(target)) {
                                // listFiles returns null on an I/O error. In that case only the
                                // folder delete is tried, and File.delete fails on a folder that
                                // still has contents.
                                File[] children = target.listFiles();
                                boolean childrenDeleted = true;
                                if (children != null) {
                                    for (File child : children) {
                                        if (child == null) continue;
                                        boolean ok = child.isDirectory() ? activity.deleteRecursively(child) : activity.deleteFileLogged(child);
                                        // childrenDeleted becomes false after the first failed
                                        // child and stays false, but every remaining child is
                                        // still tried.
                                        childrenDeleted = ok && childrenDeleted;
                                    }
                                }
                                boolean folderDeleted = target.delete();
                                if (folderDeleted) {
                                    DownloadLog.logInfo(activity, "explorer_delete_folder", null, "path=" + target.getAbsolutePath());
                                } else {
                                    DownloadLog.logWarning(activity, "explorer_delete_folder_failed", null, "path=" + target.getAbsolutePath());
                                }
                                // The folder counts as deleted only if the folder itself and every
                                // child were removed. For example, with 3 children where 1 fails,
                                // the folder is not empty, its delete fails, and control falls
                                // through to failed++.
                                if (folderDeleted && childrenDeleted) {
                                    deleted++;
                                    continue;
                                }
                            }
                        }
                    } else {
                        // A file counts as deleted only if its matching subtitle (if any) is removed too
                        File subtitle = MainActivity.findSubtitleFile(target.getParentFile(), MainActivity.fileBaseName(target.getName()));
                        // Both deletes are tried whatever the other returns. When no subtitle was
                        // found, subtitleDeleted is true, so the file's own result decides.
                        boolean fileDeleted = activity.deleteFileLogged(target);
                        boolean subtitleDeleted = subtitle == null || activity.deleteFileLogged(subtitle);
                        if (fileDeleted && subtitleDeleted) {
                            deleted++;
                            continue;
                        }
                    }
                    // This line is reached by every path that did not continue: a path outside the
                    // root, an unmanaged directory, or a partial delete.
                    failed++;
                }
                // The state is reset and the files view rebuilt before the result is reported, so
                // the list shows what is left on disk.
                activity.resetDownloadState();
                activity.showDownloads(activity.buildDownloadState("files"));
                // For example, 5 paths with 4 removed and 1 blocked give the mixed message with
                // counts 4 and 1 at level 3. With no failures, only the deleted count is shown, at
                // level 2.
                if (failed > 0) {
                    activity.showMessage(3, deleted + " فایل حذف شد و " + failed + " مورد حذف نشد.");
                } else {
                    activity.showMessage(2, deleted + " فایل حذف شد.");
                }
                dialog.dismiss();
                return;
            case 3:
                // The two delete branches differ only in the flag passed to deleteSelectedItems,
                // false here and true in the next branch.
                activity.deleteSelectedItems(false);
                dialog.dismiss();
                return;
            case 4:
                activity.deleteSelectedItems(true);
                dialog.dismiss();
                return;
            case 5:
                dialog.dismiss();
                // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions
                // the dialog simply closes.
                if (Build.VERSION.SDK_INT >= 33) {
                    // The request code is handed back to the activity's permission result
                    // callback.
                    activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 6103);
                }
                return;
            case 6:
                dialog.dismiss();
                // Declining the notification permission drops the pending keyed item and shows a
                // warning instead of starting it.
                activity.removeKeyedItem();
                activity.showMessage(3, "بدون مجوز اعلان، دانلود شروع نمی\u200cشود.");
                return;
            case 7:
                boolean queueRunning = activity.isQueueMode();
                HashSet<String> selected = activity.selectedIds;
                // While the queue is running, nothing is removed. The selection is cleared,
                // deleteInProgress is released and the view is rebuilt before the warning is
                // shown.
                if (queueRunning) {
                    activity.deleteInProgress = false;
                    selected.clear();
                    activity.showDownloads(activity.buildDownloadState(activity.statusFilter));
                    activity.showMessage(3, "ابتدا صف را متوقف کنید.");
                } else {
                    // The selection is copied so the id set stays fixed while the store and the
                    // selection are changed below.
                    HashSet<String> ids = new HashSet<String>(selected);
                    if (ids.isEmpty()) {
                        activity.deleteInProgress = false;
                        activity.showDownloads(activity.buildDownloadState(activity.statusFilter));
                    } else {
                        for (DownloadItem item : DownloadQueueStore.getAllItems(activity)) {
                            if (item == null || !ids.contains(item.id)) continue;
                            // Each matched item is paused through the service before its target
                            // file is deleted.
                            StableDownloadService.pauseItem(activity, item.id);
                            File parentDir;
                            try {
                                File file = DownloadQueueStore.targetFile(item);
                                // A failed delete is only logged. The item is still removed from
                                // the store afterwards.
                                if (file.isFile() && !file.delete()) {
                                    DownloadLog.logWarning(activity, "stable_delete_file_failed", null, "path=" + file.getAbsolutePath());
                                }
                                parentDir = file.getParentFile();
                                // A file with no parent has no folders to prune, but the item is
                                // still removed from the store below.
                                if (parentDir == null) continue;
                            } catch (Exception e) {
                                // An exception from targetFile or from the file operations skips
                                // pruning for this item only.
                                DownloadLog.logError(activity, "stable_delete_file_error", "item=" + item.id, e);
                                continue;
                            }
                            // Remove folders left empty, walking up to the download root
                            try {
                                // Both root and cursor are canonical, so the equality and prefix
                                // tests compare resolved paths.
                                File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Filmsara").getCanonicalFile();
                                File cursor = parentDir.getCanonicalFile();
                                // The loop walks upward and deletes only empty folders. It stops
                                // at the root, at the first folder that has entries, at the first
                                // failed delete, or once it leaves the root. For example, with
                                // root/A/B where B is empty and A holds another file, B is deleted
                                // and the loop stops at A.
                                while (cursor != null && !cursor.equals(root) && cursor.getAbsolutePath().startsWith(root.getAbsolutePath())) {
                                    File[] entries = cursor.listFiles();
                                    if (entries != null && entries.length > 0) break;
                                    File parent = cursor.getParentFile();
                                    if (!cursor.delete()) break;
                                    cursor = parent == null ? null : parent.getCanonicalFile();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        // All selected ids are removed in one call, including items whose file
                        // step was skipped or whose id matched no stored item.
                        DownloadQueueStore.removeItems(activity, ids);
                        selected.clear();
                        activity.deleteInProgress = false;
                        // Every exit of this branch clears deleteInProgress, so the delete flag is
                        // never left set.
                        activity.scheduleRefresh();
                        activity.showDownloads(activity.buildDownloadState(activity.statusFilter));
                        activity.showMessage(2, "آیتم\u200cهای انتخاب\u200cشده حذف شدند.");
                    }
                }
                dialog.dismiss();
                return;
            case 8:
                File logFile = DownloadLog.getLogFile(activity);
                // The Logs folder sits under the external files dir, or under the internal files
                // dir when getExternalFilesDir returns null because external storage is
                // unavailable.
                File filesDir = activity.getExternalFilesDir(null);
                if (filesDir == null) {
                    filesDir = activity.getFilesDir();
                }
                File logsDir = filesDir == null ? null : new File(filesDir, "Logs");
                if (logsDir != null) {
                    legacyLog = new File(logsDir, "downloader.old.log");
                }
                // cleared starts true, so a missing file counts as success. Either failed delete
                // makes it false. For example, if the current log is removed but the old log is
                // not, the result is false.
                boolean cleared = true;
                if (logFile != null && logFile.exists()) {
                    cleared = logFile.delete();
                }
                if (legacyLog != null && legacyLog.exists()) {
                    cleared = legacyLog.delete() && cleared;
                }
                dialog.dismiss();
                activity.showMessage(!cleared ? 3 : 2, cleared ? "لاگ دانلودر پاک شد." : "پاک کردن لاگ دانلودر ناموفق بود.");
                return;
            case 9:
                dialog.dismiss();
                activity.openMemberLists();
                return;
            default:
                dialog.dismiss();
                // From API 30, broad file access is granted through a settings screen.
                // hasKeyedItem is set before leaving the app, and the per-package page is tried
                // before the general list.
                if (Build.VERSION.SDK_INT >= 30) {
                    activity.hasKeyedItem = true;
                    try {
                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    } catch (Exception ignored) {
                        activity.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
                    }
                } else {
                    // Before API 30 the storage permissions are requested at runtime instead,
                    // under their own request code.
                    ArrayList<String> list = new ArrayList<String>();
                    list.add("android.permission.READ_EXTERNAL_STORAGE");
                    if (Build.VERSION.SDK_INT <= 29) {
                        list.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                    activity.requestPermissions(list.toArray(new String[0]), 6102);
                }
                return;
        }
    }
}
