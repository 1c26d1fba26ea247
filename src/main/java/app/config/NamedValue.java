/*
 * Pairs a name with a value, turning a null value into an empty string.
 */
package app.config;

public final class NamedValue {
    public final String name;
    public final String value;

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value == null ? "" : value;
    }
}
