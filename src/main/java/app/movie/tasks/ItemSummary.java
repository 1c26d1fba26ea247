/*
 * Immutable holder for one item's text, label, limit and sticky flag, where null text becomes an
 * empty string and a negative limit is clamped to 0.
 */
package app.movie.tasks;

public final class ItemSummary {

    public final String text;
    public final String label;
    public final int limit;
    public final boolean sticky;
    public ItemSummary(final int limit, final String text, final String labelColor, final boolean selected) {
        this.text = text == null ? "" : text;
        this.limit = Math.max(0, limit);
        this.label = labelColor;
        this.sticky = selected;
    }
}
