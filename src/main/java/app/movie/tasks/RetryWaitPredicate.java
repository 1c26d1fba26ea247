/*
 * Picks download items that are in retry_wait, not paused by the user and due for retry; unless
 * matchAll is set, the item's id must also be in ids. As a side effect, earliestWait[0] records
 * the soonest retry time that is still in the future, for the caller to schedule by.
 */
package app.movie.tasks;

import java.util.Set;
import java.util.function.Predicate;

import app.downloads.queue.DownloadItem;

public final class RetryWaitPredicate implements Predicate {
    private final long[] earliestWait;
    private final long nowMillis;
    private final Set ids;
    private final boolean matchAll;

    public RetryWaitPredicate(boolean matchAll, Set ids, long j, long[] jArr) {
        this.matchAll = matchAll;
        this.ids = ids;
        this.nowMillis = j;
        this.earliestWait = jArr;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        DownloadItem item = (DownloadItem) obj;
        if (!this.matchAll) {
            String id = item.id;
            if (!this.ids.contains(id)) {
                return false;
            }
        }
        // Paused items and items in other states are skipped without touching earliestWait.
        if (item.userPaused || !"retry_wait".equals(item.status)) {
            return false;
        }
        // With nowMillis 1000, a retry at 1000 matches. A retry at 1500 with earliestWait[0] at
        // 2000 lowers it to 1500 and returns false. The caller must seed earliestWait[0] at least
        // as high as any retry time.
        long j = item.retryAvailableAt;
        if (j <= this.nowMillis) {
            return true;
        }
        long[] jArr = this.earliestWait;
        jArr[0] = Math.min(jArr[0], j);
        return false;
    }
}
