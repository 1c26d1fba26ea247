package support;

import java.util.Collections;
import java.util.TreeMap;

/**
 * The loaded pages of a comment list (app.ui.widget.CommentListView): items maps each page number to that page's
 * comments, in page order (descending only when asked), and total is the number of pages the server reported; until
 * the first page arrives one page is assumed, so the first load can start. At most maxPages pages stay loaded:
 * storing one more drops the loaded page farthest from it, and the list loads a dropped page again when it is
 * scrolled back to (CommentScrollListener).
 */
public final class ConfigResponse {
    public final int maxPages;
    public final boolean descending;
    public final TreeMap<Integer, Object> items;
    public int total = 1;

    public ConfigResponse(int maxPages, boolean descending) {
        this.maxPages = maxPages;
        this.descending = descending;
        this.items = new TreeMap<Integer, Object>(descending ? Collections.<Integer>reverseOrder() : null) {
            @Override
            public Object put(Integer page, Object comments) {
                Object previous = super.put(page, comments);
                while (size() > ConfigResponse.this.maxPages) {
                    int first = firstKey(), last = lastKey();
                    // For example, with pages 3 to 6 loaded and page 7 stored, page 3 is dropped.
                    remove(Math.abs(first - page) >= Math.abs(last - page) ? first : last);
                }
                return previous;
            }
        };
    }
}
