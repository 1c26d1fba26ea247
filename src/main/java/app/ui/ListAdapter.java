package app.ui;

import org.json.JSONObject;

/**
 * One entry of MainActivity.backStack: the page key shown in the header (label), the page's data, the scroll
 * position to come back to and the depth of the page in the navigation. MainActivity.createNavEntry builds it for the
 * page on screen; ResultRunnable pushes a copy with scroll 0 before it opens a detail with its comments.
 */
public final class ListAdapter {
    public final String label;
    public final JSONObject data;
    public final int scrollY;
    public final int depth;

    public ListAdapter(String label, JSONObject data, int scrollY, int depth) {
        this.label = label;
        this.data = data;
        this.scrollY = scrollY;
        this.depth = depth;
    }
}
