/*
 * Holds an API response's data and meta objects, empty in place of null, and reads Pagination from
 * meta.
 */
package app.api2;

import org.json.JSONObject;

public final class ApiPayload {
    public final JSONObject data;
    public final JSONObject meta;
    public ApiPayload(JSONObject data, JSONObject meta) {this.data = data == null ? new JSONObject() : data;this.meta = meta == null ? new JSONObject() : meta;}
    public Pagination getPagination(){return Pagination.fromJson(meta.optJSONObject("pagination"));}
}
