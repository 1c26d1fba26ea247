/*
 * Handles two kinds of click: picking a file row on the files screen, and closing a file-access
 * dialog. The constructor that is called sets mode, and target holds a File or a Dialog to match.
 * The cast in onClick depends on that pairing.
 */
package app.movie.tasks;

public final class FileActionClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final net.dorrorel.movie.MainActivity activity;
    public final Object target;
    public final boolean flag;

    public FileActionClickListener(net.dorrorel.movie.MainActivity activity, android.app.Dialog dialog, boolean keepOpen) {
        mode = 1;
        this.activity = activity;
        target = dialog;
        flag = keepOpen;
    }

    public FileActionClickListener(net.dorrorel.movie.MainActivity activity, boolean open, java.io.File file) {
        mode = 0;
        this.activity = activity;
        flag = open;
        target = file;
    }

    @Override
    public final void onClick(android.view.View view) {
        boolean flag = this.flag;
        Object target = this.target;
        net.dorrorel.movie.MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                boolean isOpen = activity.selectionMode;
                java.io.File file = (java.io.File) target;
                // In selection mode, a click toggles the file and re-renders the files route only
                // when flag is set. Outside selection mode, it opens the file's folder with list
                // state reset.
                if (isOpen) {
                    if (flag) {
                        activity.toggleFileSelection(file);
                        activity.navigate(null, net.dorrorel.movie.MainActivity.routeParams("files"));
                    }
                } else {
                    activity.currentFolder = net.dorrorel.movie.MainActivity.folderPathOf(file);
                    activity.resetListState();
                    activity.navigate(null, net.dorrorel.movie.MainActivity.routeParams("files"));
                }
                return;
            }
            default: {
                android.app.Dialog dialog = (android.app.Dialog) target;
                dialog.dismiss();
                // With flag set, the pending download is cancelled. Otherwise a queued item is
                // dropped, if one is present. Each branch shows a message that nothing proceeds
                // without file access.
                if (flag) {
                    activity.cancelPendingDownload();
                    activity.showMessage(3, "بدون دسترسی فایل\u200cها، دانلود شروع نمی\u200cشود.");
                } else if (activity.hasPendingQueueItem()) {
                    activity.clearPendingQueueItem();
                    activity.showMessage(3, "بدون دسترسی فایل\u200cها، آیتم به دانلودر اضافه نمی\u200cشود.");
                }
                return;
            }
        }
    }
}
