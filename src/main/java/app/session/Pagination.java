/*
 * Immutable page counters read from a pagination JSON object. Each absent key defaults to page 1,
 * per page 0, total 0 or one total page.
 */
package app.session;

import org.json.JSONObject;

public final class Pagination {
    public final int page;
    public final int perPage;
    public final int total;
    public final int totalPages;

    public Pagination(int page, int perPage, int total, int totalPages) {
        this.page = page;
        this.perPage = perPage;
        this.total = total;
        this.totalPages = totalPages;
    }

    public static Pagination fromJson(JSONObject value) {
        // A null object gives the same values as an empty one.
        if (value == null) {
            return new Pagination(1, 0, 0, 1);
        }
        int page = value.optInt("page", 1);
        int perPage = value.optInt("per_page", 0);
        int total = value.optInt("total", 0);
        int totalPages = value.optInt("total_pages", 1);
        value.optInt("max_per_page", 50);
        return new Pagination(page, perPage, total, totalPages);
    }
}
