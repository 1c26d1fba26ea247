/*
 * Callable that asks the stable download service's API client to refresh a queued item's link for
 * download, passing the post id and the trimmed link id, so linkId must be non-null. Its
 * IOException or JSONException reaches whoever calls call(), wrapped in ExecutionException when it
 * is run through a Future.
 */
package app.ui;

import java.io.IOException;
import java.util.concurrent.Callable;

import app.downloads.queue.DownloadItem;
import net.dorrorel.movie.StableDownloadService;

import org.json.JSONException;

public final class DownloadResolveTask implements Callable {
    public final StableDownloadService service;
    public final DownloadItem task;

    public DownloadResolveTask(StableDownloadService stableDownloadService, DownloadItem downloadItem) {
        this.service = stableDownloadService;
        this.task = downloadItem;
    }

    @Override
    public final Object call() throws IOException, JSONException {
        return this.service.apiClient.refreshDownloadLink(this.task.postId, this.task.linkId.trim(), "download");
    }
}
