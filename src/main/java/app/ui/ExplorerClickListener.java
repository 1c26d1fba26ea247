package app.ui;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import net.dorrorel.movie.MainActivity;
import net.dorrorel.movie.StableDownloadService;

import org.json.JSONObject;

import app.config.ListingResponse;
import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;

/**
 * The action code decides how target and payload are cast. Each construction must pair the code
 * with matching types, or the click throws ClassCastException.
 */
public final class ExplorerClickListener implements View.OnClickListener {
    public final int action;
    public final Object payload;
    public final KeyEvent.Callback target;

    public ExplorerClickListener(KeyEvent.Callback callback, Object obj, int i) {
        this.action = i;
        this.target = callback;
        this.payload = obj;
    }

    @Override
    public final void onClick(View view) {
        String str = "";
        int i = 8;
        int i2 = 1;
        Object obj = this.payload;
        KeyEvent.Callback callback = this.target;
        switch (this.action) {
            case 0:
                MainActivity activity = (MainActivity) callback;
                activity.routeDeepLink(((ListingResponse) obj).options);
                return;
            case 1:
                MainActivity explorerActivity = (MainActivity) callback;
                // While files are being selected, a tap toggles the file's selection and redraws
                // the file list instead of playing it.
                if (explorerActivity.filtered) {
                    explorerActivity.toggleFileSelection((File) obj);
                    explorerActivity.showDownloads(explorerActivity.buildDownloadState("files"));
                    return;
                } else {
                    File file = (File) obj;
                    if (file.isFile() && file.canRead()) {
                        // Looks for a subtitle with the same base name in the file's folder.
                        // Without one, the subtitle URL and path stay "".
                        File subtitleFile = MainActivity.findSubtitleFile(file.getParentFile(), MainActivity.fileBaseName(file.getName()));
                        try {
                            String uri = Uri.fromFile(file).toString();
                            if (subtitleFile != null) {
                                str = Uri.fromFile(subtitleFile).toString();
                            }
                            // Marks the playback as local with an already resolved URL.
                            JSONObject playback = new JSONObject();
                            playback.put("video_url", uri);
                            playback.put("video_local_path", file.getAbsolutePath());
                            playback.put("video_url_resolved", true);
                            playback.put("subtitle_url", str);
                            playback.put("subtitle_local_path", subtitleFile != null ? subtitleFile.getAbsolutePath() : "");
                            playback.put("local_playback", true);
                            playback.put("post_title", MainActivity.fileBaseName(file.getName()));
                            JSONObject download = new JSONObject();
                            download.put("download_url", uri);
                            download.put("url", uri);
                            download.put("filename", file.getName());
                            download.put("extension", MainActivity.fileExtension(file.getName()));
                            if (subtitleFile != null) {
                                JSONObject subtitle = new JSONObject();
                                subtitle.put("url", str);
                                subtitle.put("local_path", subtitleFile.getAbsolutePath());
                                subtitle.put("filename", subtitleFile.getName());
                                download.put("subtitle", subtitle);
                            }
                            explorerActivity.playOnline(playback, download);
                            return;
                        } catch (Exception e) {
                            DownloadLog.logError(explorerActivity, "explorer_play_failed", "path=" + file.getAbsolutePath(), e);
                            explorerActivity.showMessage(3, "آماده\u200cسازی فایل برای پخش ناموفق بود.");
                            return;
                        }
                    }
                    // Directories and missing or unreadable files end here.
                    explorerActivity.showMessage(3, "فایل ویدئویی در دسترس نیست.");
                    return;
                }
            // Shows the target text view and hides the payload view; 0 is View.VISIBLE and 8 is
            // View.GONE.
            case 2:
                ((TextView) callback).setVisibility(View.VISIBLE);
                ((TextView) obj).setVisibility(View.GONE);
                return;
            case 3:
                DownloadItem downloadItem = (DownloadItem) obj;
                MainActivity downloadsActivity = (MainActivity) callback;
                // While the queue runs, item taps are refused. An active delete selection is
                // cancelled and redrawn first.
                if (downloadsActivity.isQueueMode()) {
                    if (downloadsActivity.deleteInProgress) {
                        downloadsActivity.deleteInProgress = false;
                        downloadsActivity.selectedIds.clear();
                        downloadsActivity.showDownloads(downloadsActivity.buildDownloadState(downloadsActivity.statusFilter));
                    }
                    downloadsActivity.showMessage(3, "ابتدا صف را متوقف کنید.");
                    return;
                } else if (downloadsActivity.deleteInProgress) {
                    downloadsActivity.toggleSelection(downloadItem.id);
                    downloadsActivity.showDownloads(downloadsActivity.buildDownloadState(downloadsActivity.statusFilter));
                    return;
                } else if ("downloading".equals(downloadItem.status)) {
                    StableDownloadService.pauseItem(downloadsActivity, downloadItem.id);
                    downloadsActivity.scheduleRefresh();
                    downloadsActivity.refreshDownloadsIfActive();
                    return;
                } else if (downloadsActivity.isQueueMode()) {
                    downloadsActivity.showMessage(3, "ابتدا صف را متوقف کنید.");
                    return;
                } else {
                    String str2 = downloadItem.id;
                    if (str2 == null) {
                        str2 = "";
                    } else {
                        str2 = str2.trim();
                    }
                    // The state reset runs only for a non-blank id. The editing key keeps the
                    // untrimmed id, or "" when the id is null.
                    if (!str2.isEmpty()) {
                        DownloadQueueStore.updateItem(downloadsActivity, str2, new DownloadStateUpdater(0));
                    }
                    String str3 = downloadItem.id;
                    if (str3 != null) {
                        str = str3;
                    }
                    downloadsActivity.editingKey = str;
                    downloadsActivity.dialogShown = true;
                    downloadsActivity.showItemDialog();
                    return;
                }
            default:
                View panel = (LinearLayout) callback;
                // Toggles the panel: a visible one gets hidden, a hidden one shown.
                if (panel.getVisibility() == 0) {
                    // i2 ends as 1 when the panel was hidden. It then becomes VISIBLE with "⌄";
                    // otherwise it becomes GONE (8) with "›".
                    i2 = 0;
                }
                if (i2 != 0) {
                    i = 0;
                }
                panel.setVisibility(i);
                ((TextView) obj).setText(i2 != 0 ? "⌄" : "›");
                return;
        }
    }
}
