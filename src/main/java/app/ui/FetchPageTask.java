/*
 * Fetches one page of term posts, pulls out the items and pagination, and hands them to the UI
 * thread in a SectionUpdateTask. It calls the API directly, so it runs off the main thread, and
 * all UI work is posted back through runOnUiThread. Any exception during fetching or parsing is
 * reported through ResultNotifier kind 2 instead.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import app.api2.Pagination;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FetchPageTask implements Runnable {
    public final MainActivity activity;
    public final String rawQuery;
    public final String section;
    public final String sort;
    public final int page;
    public final boolean append;
    public final String title;
    public final String subtitle;


    public FetchPageTask(MainActivity activity, String rawQuery, String section,
                  String sort, int page, boolean append, String title, String subtitle) {
        this.activity = activity;
        this.rawQuery = rawQuery;
        this.section = section;
        this.sort = sort;
        this.page = page;
        this.append = append;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override public void run() {
        try {
            // The normalized query is sent to the API and also passed on, so the UI records
            // exactly the query that was fetched.
            String normalizedRaw = MainActivity.normalizeQuery(rawQuery);
            JSONObject payload = activity.apiClient3.fetchTermPosts(page, section, sort, normalizedRaw).data;
            JSONArray items = MainActivity.itemsOf2(payload);
            JSONObject paginationRoot = payload != null ? payload.optJSONObject("pagination") : null;
            // Pagination is accepted either nested one level deeper, as pagination.pagination, or
            // directly under payload. A null payload gives null, which is passed to
            // Pagination.fromJson unchanged.
            JSONObject paginationJson = paginationRoot != null && paginationRoot.optJSONObject("pagination") != null ? paginationRoot.optJSONObject("pagination") : paginationRoot;
            Pagination pagination = Pagination.fromJson(paginationJson);

            activity.runOnUiThread(new SectionUpdateTask(
                    activity,
                    append,
                    section,
                    sort,
                    title,
                    subtitle,
                    normalizedRaw,
                    payload,
                    items,
                    pagination));

        } catch (Exception e) {
            // append goes in as ResultNotifier's success flag, which picks the load-more failure
            // over the whole-list failure.
            activity.runOnUiThread(new ResultNotifier(2, activity, append));
        }
    }
}
