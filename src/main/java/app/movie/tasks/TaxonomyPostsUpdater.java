/*
 * Applies a fetched page of taxonomy-term posts to MainActivity. The new items are appended to the
 * ones already held or replace them, and the paging counters are updated. A page JSON is then
 * built with the items, pagination and query fields. An append with an existing grid adds only the
 * new items to that grid; any other case renders the whole page and scrolls to the top.
 */
package app.movie.tasks;

import app.api2.Pagination;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TaxonomyPostsUpdater implements Runnable {
   public final MainActivity activity;
   public final boolean append;
   public final String taxonomySlug;
   public final String termValue;
   public final String pageTitle;
   public final String sort;
   public final JSONObject source;
   public final JSONArray items;
   public final Pagination pagination;

   public TaxonomyPostsUpdater(MainActivity activity, boolean append, String taxonomySlug, String termValue, String pageTitle, String sort, JSONObject source, JSONArray items, Pagination pagination) {
      this.activity = activity;
      this.append = append;
      this.taxonomySlug = taxonomySlug;
      this.termValue = termValue;
      this.pageTitle = pageTitle;
      this.sort = sort;
      this.source = source;
      this.items = items;
      this.pagination = pagination;
   }

   @Override
   public final void run() {
      String taxonomySlug = this.taxonomySlug;
      String termValue = this.termValue;
      String pageTitle = this.pageTitle;
      String sort = this.sort;
      MainActivity activity = this.activity;
      boolean onTaxonomyScreen = "taxonomy_term_posts".equals(activity.currentScreen);
      boolean append = this.append;
      // An appended page is dropped once the user has left the taxonomy screen; a fresh load is
      // always applied.
      if(onTaxonomyScreen || !append) {
         JSONObject previous;
         JSONArray allItems;
         if(append && (previous = activity.taxonomyData) != null) {
            allItems = MainActivity.itemsOf(previous);
         } else {
            allItems = new JSONArray();
         }

         JSONArray items = this.items;

         for(int index = 0; index < items.length(); ++index) {
            JSONObject item = items.optJSONObject(index);
            // Null entries in the batch are skipped.
            if(item != null) {
               allItems.put(item);
            }
         }

         Pagination pagination = this.pagination;
         // Page and total pages are at least 1, and total items is at least the count now held.
         // Example: 40 accumulated items with pagination.total 0 gives 40.
         activity.taxonomyPageNumber = Math.max(1, pagination.page);
         activity.taxonomyTotalPages = Math.max(1, pagination.totalPages);
         activity.taxonomyTotalItems = Math.max(allItems.length(), pagination.total);
         activity.taxonomyLoadingMore = false;
         activity.taxonomyLoadFailed = false;
         JSONObject source = this.source;
         JSONObject page;
         if(source == null) {
            page = new JSONObject();
         } else {
            page = MainActivity.copyJson(source);
         }

         try {
            page.put("items", allItems);
            page.put("pagination", MainActivity.buildPagination(activity.taxonomyPageNumber, activity.taxonomyTotalPages, activity.taxonomyTotalItems));
            page.put("taxonomy_slug", taxonomySlug);
            page.put("term_value", termValue);
            page.put("page_title", pageTitle);
            page.put("sort", MainActivity.normalizeSort(sort));
         } catch (Exception e) {
         }

         // The taxonomy fields on the activity are set here only on the append path; the other
         // path passes the page to showTaxonomyPage.
         if(append && activity.taxonomyGrid != null) {
            activity.taxonomyData = page;
            activity.taxonomySlug = taxonomySlug;
            activity.taxonomyTermValue = termValue;
            activity.taxonomyTitle = pageTitle;
            activity.taxonomySort = MainActivity.normalizeSort(sort);
            activity.setTaxonomyRefreshing(false);
            // Passes only this batch's items, along with the grid items derived from the full
            // list.
            activity.appendGridItems(activity.taxonomyGrid, items, "poster_grid", MainActivity.gridItemsOf(allItems));
         } else {
            activity.showTaxonomyPage(page);
            activity.scrollContentTo(0);
         }
      }

   }
}
