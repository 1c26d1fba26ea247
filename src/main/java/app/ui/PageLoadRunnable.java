/*
 * Applies a loaded page of list items on the activity. A result whose requestId no longer matches
 * the activity's pageIndex3 is dropped. Otherwise the items are merged with the cached items when
 * appending, and the paging fields are updated. The result state is then built and rendered either
 * as the cached public lists or through the lists hub.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import app.api2.Pagination;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PageLoadRunnable implements Runnable {
  public final MainActivity activity;
  public final String name;
  public final String url;
  public final JSONArray items;
  public final Pagination query;
  public final boolean append;
  public final int requestId;
  public final boolean cacheResult;

  public PageLoadRunnable(
      MainActivity activity,
      String name,
      String url,
      JSONArray items,
      Pagination query,
      boolean append,
      int requestId,
      boolean cacheResult) {
    this.activity = activity;
    this.name = name;
    this.url = url;
    this.items = items;
    this.query = query;
    this.append = append;
    this.requestId = requestId;
    this.cacheResult = cacheResult;
  }

  @Override
  public void run() {
    int currentRequest = activity.pageIndex3;
    // A newer request has changed pageIndex3, so this older result is stale and is dropped.
    if (requestId != currentRequest) return;
    // If appending is asked for but nothing is cached, the merge starts from an empty array.
    JSONArray merged =
        append && activity.cachedResult != null
            ? MainActivity.itemsOf2(activity.cachedResult)
            : new JSONArray();
    for (int i = 0; i < items.length(); ++i) {
      JSONObject item = items.optJSONObject(i);
      // Null entries in the page are skipped.
      if (item != null) merged.put(item);
    }
    // Both values are clamped to at least 1, so a reported page of 0 becomes 1.
    activity.currentIndex = Math.max(1, query.page);
    activity.carouselPage = Math.max(1, query.totalPages);
    activity.controlsVisible = false;
    activity.loadingMore = false;
    JSONObject p = MainActivity.makePagination(activity.currentIndex, activity.carouselPage, query.total);
    JSONObject aggregated = MainActivity.buildResultState(false, false, "", merged, p, name, url);
    // The result is cached only when cacheResult is set and the public hub is visible; otherwise
    // it is shown through the hub without being cached.
    if (cacheResult && activity.isPublicHubVisible()) {
      activity.cachedResult = aggregated;
      activity.renderPublicLists(aggregated);
    } else {
      activity.showListsHub(aggregated);
    }
  }
}
