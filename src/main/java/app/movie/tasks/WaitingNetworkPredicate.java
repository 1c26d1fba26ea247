/*
 * Matches download items waiting for the network that the user has not paused; when matchAll is
 * false, the item's id must also be in ids.
 */
package app.movie.tasks;

import java.util.Set;
import java.util.function.Predicate;

import app.downloads.queue.DownloadItem;

public final class WaitingNetworkPredicate implements Predicate {
    private final Set ids;
    private final boolean matchAll;

    public WaitingNetworkPredicate(boolean matchAll, Set ids) {
        this.matchAll = matchAll;
        this.ids = ids;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        DownloadItem item = (DownloadItem) obj;
        if (!this.matchAll) {
            String id = item.id;
            // The id test comes first, so items outside the set are rejected whatever their
            // status.
            return (this.ids.contains(id)) && !item.userPaused && "waiting_network".equals(item.status);
        }
        return !item.userPaused && "waiting_network".equals(item.status);
    }
}
