/*
 * Holds the page number, page size, item count and page count from a pagination JSON object, each
 * missing key falling back to a default.
 */
package app.api2;

import org.json.JSONObject;

public final class Pagination {
    public final int totalPages;public final int total;public final int page;public final int perPage;
    public Pagination(int page, int perPage, int total, int totalPages) {this.page = page;this.perPage = perPage;this.total = total;this.totalPages = totalPages;}
    public static Pagination fromJson(JSONObject data) {
        // Null, as when meta has no pagination entry, means page 1 of 1 with no items.
        if (data == null) return new Pagination(1, 0, 0, 1);
        int currentPage = data.optInt("page", 1);int pageSize = data.optInt("per_page", 0);int itemCount = data.optInt("total", 0);
        int totalCount = data.optInt("total_pages", 1);data.optInt("max_per_page", 50);
        return new Pagination(currentPage, pageSize, itemCount, totalCount);
    }
}
