/*
 * Holds the text, arrays and JSON parts of a listing, with every null argument replaced by an
 * empty string, array or object, so no field is ever null.
 */
package api.config;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ListingPayload {
  public final String title;
  public final String subtitle;
  public final String message;
  public final String buttonText;
  public final String url;
  public final String imageUrl;
  public final JSONArray primaryItems;
  public final JSONArray secondaryItems;
  public final JSONObject header;
  public final JSONObject footer;
  public final JSONObject meta;
  public final JSONObject extra;

  public ListingPayload(String title, String subtitle, String message, String buttonText,
      String url, String imageUrl, JSONArray primaryItems, JSONArray secondaryItems, JSONObject header,
      JSONObject footer, JSONObject meta, JSONObject extra) {
    this.title = title == null ? "" : title;
    this.subtitle = subtitle == null ? "" : subtitle;
    this.message = message == null ? "" : message;
    this.buttonText = buttonText == null ? "" : buttonText;
    this.url = url == null ? "" : url;
    this.imageUrl = imageUrl == null ? "" : imageUrl;

    this.primaryItems = primaryItems == null ? new JSONArray() : primaryItems;
    this.secondaryItems =
        secondaryItems == null ? new JSONArray() : secondaryItems;
    this.header = header == null ? new JSONObject() : header;
    this.footer = footer == null ? new JSONObject() : footer;
    this.meta = meta == null ? new JSONObject() : meta;
    this.extra = extra == null ? new JSONObject() : extra;
  }

  /**
   * Takes the primary length if it is above zero, else the secondary length, else 1 when meta has
   * any key and 0 otherwise. For example, 0 primary items, 3 secondary items and a non-empty meta
   * give 3.
   */
  public final int itemCount() {
    JSONArray primary = this.primaryItems;
    if (primary.length() > 0) {
      return primary.length();
    }
    JSONArray secondary = this.secondaryItems;
    if (secondary.length() > 0) {
      return secondary.length();
    }
    return this.meta.length() > 0 ? 1 : 0;
  }
}
