/*
 * Immutable load description holding a label, a key, an enabled flag, and a limit that is never
 * negative.
 */
package app.ui;

public final class LoadRequest {
    public final String label;
    public final int limit;
    public final String key;
    public final boolean enabled;

    public LoadRequest(int limit, String label, String key, boolean enabled) {
        this.label = label;
        // Negative limits are clamped, so -5 becomes 0.
        this.limit = Math.max(0, limit);
        this.key = key;
        this.enabled = enabled;
    }
}
