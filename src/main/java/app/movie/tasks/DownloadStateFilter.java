/*
 * Predicate over DownloadItem objects that picks items waiting to be started. It accepts an item
 * in "queued", "paused" or "retry_wait" status that the user has not paused and that is not
 * already in pendingKeys. When includeAll is false, the item's id must also be in activeKeys.
 */
package app.movie.tasks;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import app.downloads.queue.DownloadItem;

import net.dorrorel.movie.StableDownloadService;

public final class DownloadStateFilter implements Predicate {
    public final StableDownloadService service;
    public final boolean includeAll;
    public final Set activeKeys;
    public final HashSet pendingKeys;

    public DownloadStateFilter(
            StableDownloadService service,
            boolean includeAll,
            Set activeKeys,
            HashSet pendingKeys) {
        this.service = service;
        this.includeAll = includeAll;
        this.activeKeys = activeKeys;
        this.pendingKeys = pendingKeys;
    }

    @Override
    public final boolean test(Object o) {
        DownloadItem downloadItem = (DownloadItem) o;
        ConcurrentHashMap downloads = StableDownloadService.activeDownloads;
        this.service.getClass();
        // With includeAll true, activeKeys is not consulted at all.
        if (!this.includeAll && !this.activeKeys.contains(downloadItem.id)) {
            return false;
        }
        // Accepts items not already pending and not paused by the user, in a waiting state.
        return !this.pendingKeys.contains(downloadItem.id) && !downloadItem.userPaused
                && ("queued".equals(downloadItem.status)
                        || "paused".equals(downloadItem.status)
                        || "retry_wait".equals(downloadItem.status));
    }
}
