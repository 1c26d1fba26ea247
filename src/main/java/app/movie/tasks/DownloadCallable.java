/*
 * Searches posts for one download item through the service's ApiAdapter, using the item's post id,
 * its trimmed link id and the fixed mode "download", and returns whatever that search returns.
 */
package app.movie.tasks;

import java.util.concurrent.Callable;

import net.dorrorel.movie.StableDownloadService;

import app.api.ApiAdapter;
import app.downloads.queue.DownloadItem;

public final class DownloadCallable implements Callable<Object> {
    public final StableDownloadService service;
    public final DownloadItem request;

    public DownloadCallable(StableDownloadService service, DownloadItem request) { this.service = service; this.request = request; }

    @Override
    public Object call() {
        ApiAdapter api = this.service.api;
        final DownloadItem r = this.request;
        return api.searchPostsByText(r.postId, r.linkId.trim(), "download");
    }
}
