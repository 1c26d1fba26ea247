package app.task;

/**
 * A filter page's option: its value is the taxonomy whose items the page lists.
 */
public final class FilterOption {
    public final String value;

    public FilterOption(String value) {
        this.value = value == null ? "" : value;
    }
}
