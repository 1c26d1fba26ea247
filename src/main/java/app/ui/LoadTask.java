/*
 * Calls one apiClient3 endpoint for a single page and posts a UI-thread runnable with either the
 * result or the failure. The constructor used fixes the action: (int page, String query) searches
 * titles, (String query, int page) searches members, and the RequestBuilder overload loads
 * taxonomy items. requestId and append are forwarded to the result runnables so the UI side can
 * drop stale replies and choose between replacing and appending. Every branch catches its
 * exceptions and posts an error runnable, so none escape the executor thread.
 */
package app.ui;

import app.api2.ApiResponseException;
import app.api2.ApiPayload;
import app.api2.Pagination;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** Background loader for search results, member search results and taxonomy listings; the constructor used selects the action. */
public final class LoadTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final int page;
    /**
     * Holds a String for actions 0 and 1 and a RequestBuilder for action 2. run() casts it
     * according to action.
     */
    public final Object query;
    public final int requestId;
    public final boolean append;

    /**
     * The first two constructors differ only in the order of page and query, so swapping those two
     * arguments selects the other search.
     */
    public LoadTask(MainActivity activity, int page, String query, int requestId, boolean append) {
        this.action = 0;
        this.activity = activity;
        this.page = page;
        this.query = query;
        this.requestId = requestId;
        this.append = append;
    }

    public LoadTask(MainActivity activity, String query, int page, int requestId, boolean append) {
        this.action = 1;
        this.activity = activity;
        this.query = query;
        this.page = page;
        this.requestId = requestId;
        this.append = append;
    }

    public LoadTask(MainActivity activity, RequestBuilder builder, int page, boolean append, int requestId) {
        this.action = 2;
        this.activity = activity;
        this.query = builder;
        this.page = page;
        this.append = append;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                String query = (String) this.query;
                try {
                    ApiPayload response;
                    // Advanced mode ignores the query text and sends the result of
                    // copyJson(searchFilters) with its q key removed. The query is still handed to
                    // ListLoadResult.
                    if (activity.isAdvancedSearch) {
                        JSONObject filters = MainActivity.copyJson(activity.searchFilters);
                        filters.remove("q");
                        response = activity.apiClient3.searchWithFilters(this.page, filters);
                    } else {
                        response = activity.apiClient3.search(this.page, query);
                    }
                    JSONArray items = MainActivity.itemsOf2(response.data);
                    Pagination pagination = response.getPagination();
                    activity.runOnUiThread(new ListLoadResult(activity, requestId, query, items, pagination, append));
                    return;
                } catch (Exception e) {
                    // The failure is reported through UiTask code 10, with requestId as its
                    // position. That task does nothing if the id no longer matches
                    // destroyGeneration.
                    activity.runOnUiThread(new UiTask(activity, requestId, 10));
                    return;
                }
            case 1:
                String memberQuery = (String) this.query;
                try {
                    ApiPayload response = activity.apiClient3.searchMembers(this.page, memberQuery);
                    // Null data becomes an empty object, so SearchTask and itemsOf2 never receive
                    // null.
                    JSONObject payload = response.data == null ? new JSONObject() : response.data;
                    Pagination pagination = response.getPagination();
                    // The Pagination object is rebuilt as JSON, with per_page added to the fields
                    // makePagination takes.
                    JSONObject paginationJson = MainActivity.makePagination(pagination.page, pagination.totalPages, pagination.total);
                    paginationJson.put("per_page", pagination.perPage);
                    activity.runOnUiThread(new SearchTask(activity, requestId, memberQuery, payload, MainActivity.itemsOf2(payload), paginationJson, append));
                    return;
                } catch (ApiResponseException e) {
                    activity.runOnUiThread(new ListUpdateTask(activity, requestId, memberQuery, activity.buildErrorMessage(e), append, 1));
                    return;
                } catch (Exception e) {
                    activity.runOnUiThread(new MemberListLoader(activity, requestId, memberQuery, append));
                    return;
                }
            default:
                RequestBuilder requestBuilder = (RequestBuilder) this.query;
                try {
                    // The builder's headers field is cast to the String taxonomy key that
                    // fetchTaxonomyItems takes.
                    ApiPayload response = activity.apiClient3.fetchTaxonomyItems(this.page, (String) requestBuilder.headers);
                    JSONArray fetched = MainActivity.itemsOf2(response.data);
                    Pagination pagination = response.getPagination();
                    JSONArray items;
                    // An empty first page of a fresh load falls back to the taxonomy terms, without pagination.
                    if (fetched.length() == 0 && this.page == 1 && !this.append && (items = activity.getTaxonomyTerms(requestBuilder)).length() > 0) {
                        // Pagination is dropped, so the fallback terms are posted without paging
                        // data.
                        pagination = null;
                    } else {
                        items = fetched;
                    }
                    activity.runOnUiThread(new ListUpdateTask(activity, requestId, items, pagination, this.append, 0));
                    return;
                } catch (Exception e) {
                    // The failure runnable receives neither requestId nor append.
                    activity.runOnUiThread(new ActivityActionTask2(activity, 6));
                    return;
                }
        }
    }
}
