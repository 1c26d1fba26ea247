/*
 * Handles clicks for several kinds of views, with the action code choosing how target and payload
 * are cast and used. Codes 0, 1 and 3 treat target as MainActivity. They open a listing's
 * deep-link options, select or play a local video file, or act on a download item. Code 2 swaps
 * the visibility of two TextViews, and any other code toggles a LinearLayout and its TextView
 * arrow. If the objects do not match the types a code expects, the click fails with
 * ClassCastException.
 */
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

public final class ExplorerClickListener implements View.OnClickListener {
    public final int action;
    public final Object payload;
    /**
     * Typed as KeyEvent.Callback so either a View or an Activity fits here; each case casts it to
     * the type it needs.
     */
    public final KeyEvent.Callback target;

    public ExplorerClickListener(KeyEvent.Callback target, Object payload, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // text starts empty and becomes the subtitle URI in case 1 or the item id in case 3. 8 and
        // 0 are View.GONE and View.VISIBLE, which the default toggle uses.
        String text = "";
        int visibility = 8;
        int show = 1;
        switch (this.action) {
            case 0:
                MainActivity activity = (MainActivity) target;
                activity.routeDeepLink(((ListingResponse) payload).options);
                return;
            case 1:
                MainActivity explorerActivity = (MainActivity) target;
                // In selection mode (filtered true), a click toggles the file's selection and
                // redraws the files view instead of playing the file.
                if (explorerActivity.filtered) {
                    explorerActivity.toggleFileSelection((File) payload);
                    explorerActivity.showDownloads(explorerActivity.buildDownloadState("files"));
                    return;
                } else {
                    File file = (File) payload;
                    // Only a readable regular file is played, and a subtitle is looked up in the
                    // same folder by the file's base name.
                    if (file.isFile() && file.canRead()) {
                        File subtitleFile = MainActivity.findSubtitleFile(file.getParentFile(), MainActivity.fileBaseName(file.getName()));
                        try {
                            String uri = Uri.fromFile(file).toString();
                            if (subtitleFile != null) {
                                text = Uri.fromFile(subtitleFile).toString();
                            }
                            // Builds two objects for playOnline. playback holds the file URI,
                            // local paths and title, and download describes the same file. Without
                            // a subtitle, subtitle_url and subtitle_local_path are empty strings
                            // and no subtitle object is added.
                            JSONObject playback = new JSONObject();
                            playback.put("video_url", uri);
                            playback.put("video_local_path", file.getAbsolutePath());
                            playback.put("video_url_resolved", true);
                            playback.put("subtitle_url", text);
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
                                subtitle.put("url", text);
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
                    // Reached for directories and for missing or unreadable files.
                    explorerActivity.showMessage(3, "فایل ویدئویی در دسترس نیست.");
                    return;
                }
            case 2:
                ((TextView) target).setVisibility(View.VISIBLE);
                ((TextView) payload).setVisibility(View.GONE);
                return;
            case 3:
                DownloadItem downloadItem = (DownloadItem) payload;
                MainActivity downloadsActivity = (MainActivity) target;
                // While the queue is running, item clicks are refused. A pending delete selection
                // is cancelled and the list redrawn before the message is shown.
                if (downloadsActivity.isQueueMode()) {
                    if (downloadsActivity.deleteInProgress) {
                        downloadsActivity.deleteInProgress = false;
                        downloadsActivity.selectedIds.clear();
                        downloadsActivity.showDownloads(downloadsActivity.buildDownloadState(downloadsActivity.statusFilter));
                    }
                    downloadsActivity.showMessage(3, "ابتدا صف را متوقف کنید.");
                    return;
                } else if (downloadsActivity.deleteInProgress) {
                    // In delete mode a click only toggles the item's selection and redraws with
                    // the current status filter.
                    downloadsActivity.toggleSelection(downloadItem.id);
                    downloadsActivity.showDownloads(downloadsActivity.buildDownloadState(downloadsActivity.statusFilter));
                    return;
                } else if ("downloading".equals(downloadItem.status)) {
                    // A downloading item is paused through the service, then a refresh is
                    // scheduled and run if the screen is active.
                    StableDownloadService.pauseItem(downloadsActivity, downloadItem.id);
                    downloadsActivity.scheduleRefresh();
                    downloadsActivity.refreshDownloadsIfActive();
                    return;
                } else if (downloadsActivity.isQueueMode()) {
                    downloadsActivity.showMessage(3, "ابتدا صف را متوقف کنید.");
                    return;
                } else {
                    // The id is trimmed only for the store update, and a blank id skips that
                    // update. editingKey gets the untrimmed id, or "" when the id is null.
                    String trimmedId = downloadItem.id;
                    if (trimmedId == null) {
                        trimmedId = "";
                    } else {
                        trimmedId = trimmedId.trim();
                    }
                    if (!trimmedId.isEmpty()) {
                        DownloadQueueStore.updateItem(downloadsActivity, trimmedId, new DownloadStateUpdater(0));
                    }
                    String id = downloadItem.id;
                    if (id != null) {
                        text = id;
                    }
                    downloadsActivity.editingKey = text;
                    // editingKey and dialogShown are set before showItemDialog runs, so the dialog
                    // opens for this item.
                    downloadsActivity.dialogShown = true;
                    downloadsActivity.showItemDialog();
                    return;
                }
            default:
                View panel = (LinearLayout) target;
                // Toggles the panel: a visible one gets hidden, a hidden one shown.
                if (panel.getVisibility() == 0) {
                    // show ends as 1 when the panel was hidden. It then becomes VISIBLE with "⌄";
                    // otherwise it becomes GONE (8) with "›".
                    show = 0;
                }
                if (show != 0) {
                    visibility = 0;
                }
                panel.setVisibility(visibility);
                ((TextView) payload).setText(show != 0 ? "⌄" : "›");
                return;
        }
    }
}
