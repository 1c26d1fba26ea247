/*
 * Applies a finished background load on the UI thread. Mode 0 merges category items into
 * cachedPayload and re-renders, and mode 1 hands a member-search result to searchUsers. Stale
 * results whose generation no longer matches the activity's counter are dropped.
 */
package app.ui;

import app.api2.Pagination;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ListUpdateTask implements Runnable {
  public final MainActivity activity; public final int generation; public final Object value; public final Object label; public final boolean replace;
  /**
   * In mode 0, value must be a JSONArray and label a Pagination or null. In mode 1, both must be
   * Strings.
   */
  public final int mode; // 0=Categories, 1=MemberSearch

  public ListUpdateTask(MainActivity activity, int generation, Object value, Object label, boolean replace, int mode) {
    this.activity = activity; this.generation = generation; this.value = value; this.label = label; this.replace = replace; this.mode = mode;
  }

  @Override public void run() {
    final MainActivity ui = activity; final int screen = generation; final Object aboutMode = value; final Object onProgressChanged = label; final boolean isLandscape = replace;
    switch (mode) {
      case 0:
        if (!"categories".equals(ui.currentScreen) || screen != ui.maxItems) return;
        if (ui.cachedPayload == null) ui.cachedPayload = MainActivity.buildTabsState(screen);
        // When the replace flag is true, the new items are appended to the tab's existing ones;
        // otherwise the tab starts empty.
        JSONObject selected = MainActivity.ensureTab(screen, ui.cachedPayload); JSONArray merged = isLandscape ? MainActivity.itemsFrom(screen, ui.cachedPayload) : new JSONArray();
        JSONArray current = (JSONArray) aboutMode; for (int i = 0; i < current.length(); i++) { JSONObject item = current.optJSONObject(i); if (item != null) merged.put(item); }
        // Without pagination the page is inferred. Appending after page 2 gives page 3 with a
        // limit of 3, while a fresh load gives page 1 of 1.
        Pagination page = (Pagination) onProgressChanged; int currentPage = page == null ? (isLandscape ? ui.currentPage8 + 1 : 1) : Math.max(1, page.page); ui.currentPage8 = currentPage; ui.pageLimit2 = page == null ? currentPage : Math.max(1, page.totalPages); ui.downloadRunning = false; ui.forceRefresh = false;
        // With no pagination, the total is the merged item count.
        try { selected.put("items", merged); selected.put("pagination", MainActivity.makePagination(ui.currentPage8, ui.pageLimit2, page == null ? merged.length() : page.total)); ui.cachedPayload.put("selected_index", screen); } catch (Exception ex) { }
        ui.renderItems();
        break;
      default:
        // The query must also still equal searchQuery, so a result for older search text is
        // dropped.
        if (screen != ui.headerHeight || !"member_search".equals(ui.currentScreen) || !((String) aboutMode).equals(ui.searchQuery)) return;
        ui.searchUsers(MainActivity.firstNonEmpty((String) onProgressChanged, "جستجوی کاربر ناموفق بود."), isLandscape);
        break;
    }
  }
}
