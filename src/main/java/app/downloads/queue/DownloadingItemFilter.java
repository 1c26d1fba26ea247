/*
 * Matches items whose status is "downloading" and whose id is not in the given set. A null set
 * excludes no ids.
 */
package app.downloads.queue;

import java.util.Set;
import java.util.function.Predicate;

public final class DownloadingItemFilter implements Predicate {
    public final Set ids;

    public DownloadingItemFilter(final Set ids) {
        this.ids = ids;
    }

    @Override
    public final boolean test(final Object value) {
        final DownloadItem item = (DownloadItem) value;
        return "downloading".equals(item.status) && (ids == null || !ids.contains(item.id));
    }
}
