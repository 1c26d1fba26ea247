/*
 * Pairs a response's data and meta JSON objects and replaces null with empty objects, so
 * getPagination can always read meta. A missing pagination object falls back to the defaults in
 * Pagination.fromJson.
 */
package app.session;

import org.json.JSONObject;

public final class PagedResponse {
    public final JSONObject data;
    public final JSONObject meta;

    public PagedResponse(JSONObject data, JSONObject meta) {
        this.data = data == null ? new JSONObject() : data;
        this.meta = meta == null ? new JSONObject() : meta;
    }

    public Pagination getPagination() {
        return Pagination.fromJson(meta.optJSONObject("pagination"));
    }
}
