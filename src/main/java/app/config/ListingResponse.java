/*
 * Wraps a listing payload as display strings, two item arrays and several free-form JSON objects.
 * The constructor replaces every null with an empty string, array or object, so readers can call
 * length() or optString on any field without null checks. getItemCount reads only these stored
 * fields.
 */
package app.config;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ListingResponse {
    public final String kind;
    public final String label;
    public final String subtitle;
    public final String description;
    public final String imageUrl;
    public final String link;
    public final JSONArray primaryItems;
    public final JSONArray secondaryItems;
    public final JSONObject options;
    public final JSONObject filters;
    public final JSONObject counts;
    public final JSONObject extras;

    public ListingResponse(String kind, String label, String subtitle, String description, String imageUrl, String link, JSONArray primaryItems, JSONArray secondaryItems, JSONObject options, JSONObject filters, JSONObject counts, JSONObject extras) {
        this.kind = kind == null ? "" : kind;
        this.label = label == null ? "" : label;
        this.subtitle = subtitle == null ? "" : subtitle;
        this.description = description == null ? "" : description;
        this.imageUrl = imageUrl == null ? "" : imageUrl;
        this.link = link == null ? "" : link;
        this.primaryItems = primaryItems == null ? new JSONArray() : primaryItems;
        this.secondaryItems = secondaryItems == null ? new JSONArray() : secondaryItems;
        this.options = options == null ? new JSONObject() : options;
        this.filters = filters == null ? new JSONObject() : filters;
        this.counts = counts == null ? new JSONObject() : counts;
        this.extras = extras == null ? new JSONObject() : extras;
    }

    /**
     * Prefers the primary array's size, then the secondary array's; if both are empty it reports 1
     * when counts has any key and 0 otherwise. Example: primary empty, secondary of 3 gives 3;
     * both empty with counts {"total":7} gives 1.
     */
    public final int getItemCount() {
        if (this.primaryItems.length() > 0) return this.primaryItems.length();
        if (this.secondaryItems.length() > 0) return this.secondaryItems.length();
        return this.counts.length() > 0 ? 1 : 0;
    }
}
