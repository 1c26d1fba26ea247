/*
 * A key with a text value; a null value becomes an empty string, while the key is kept as given.
 */
package api.config;

public final class TextEntry {
  public final String key;
  public final String value;

  public TextEntry(String key, String value) {
    this.key = key;
    this.value = value == null ? "" : value;
  }
}
