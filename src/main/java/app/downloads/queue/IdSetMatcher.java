package app.downloads.queue;

import java.util.Set;
import java.util.function.Predicate;

/**
 * Matches the items whose id is in the set.
 */
public final class IdSetMatcher implements Predicate<DownloadItem> {
    public final Set<String> ids;

    public IdSetMatcher(Set<String> ids) {
        this.ids = ids;
    }

    @Override
    public boolean test(DownloadItem item) {
        return ids.contains(item.id);
    }
}
