/*
 * Handles two kinds of click, chosen by which constructor built the listener. In mode 0 it turns
 * the advanced-search form into a filters JSON object, stores it on the activity, shows an empty
 * result page at once and then asks for page 0. In mode 1 it builds a list of season titles from a
 * JSON array and opens a choice dialog whose selection is handled by a FilterChangeListener. The
 * Object-typed fields hold different concrete types in each mode, so onClick only works when its
 * casts match the constructor that ran.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FilterOrChapterClickListener implements View.OnClickListener {
    /**
     * Set to 0 by the filter-search constructor and 1 by the season constructor; onClick treats
     * any value other than 0 as the season chooser.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * Holds a String query in mode 0 and a JSONArray of seasons in mode 1; the remaining Object
     * fields also change type between modes.
     */
    public final Object data;
    public final String[] sortValues;
    public final String[] orderValues;
    public final Object yearFromInput;
    public final TextView yearToInput;
    public final Object minRatings;
    public final Object maxRatings;
    public final Object genres;
    public final Object countries;

    /**
     * The array arguments are read only at index 0, and only when the click happens, so the form
     * can change their first element after this listener is built and the click still sees the
     * latest value.
     */
    public FilterOrChapterClickListener(MainActivity activity, String data, String[] sortValues, String[] orderValues, EditText yearFromInput, EditText yearToInput, String[] minRatings, String[] maxRatings, ArrayList genres, ArrayList countries) {
        this.mode = 0;
        this.activity = activity;
        this.data = data;
        this.sortValues = sortValues;
        this.orderValues = orderValues;
        this.yearFromInput = yearFromInput;
        this.yearToInput = yearToInput;
        this.minRatings = minRatings;
        this.maxRatings = maxRatings;
        this.genres = genres;
        this.countries = countries;
    }

    /**
     * Fills the same fields with the season-chooser types, which are then handed on to the
     * FilterChangeListener.
     */
    public FilterOrChapterClickListener(MainActivity activity, JSONArray data, int[] minRatings, int[] maxRatings, int[] yearFromInput, String[] sortValues, String[] orderValues, TextView yearToInput, TextView genres, TextView countries) {
        this.mode = 1;
        this.activity = activity;
        this.data = data;
        this.minRatings = minRatings;
        this.maxRatings = maxRatings;
        this.yearFromInput = yearFromInput;
        this.sortValues = sortValues;
        this.orderValues = orderValues;
        this.yearToInput = yearToInput;
        this.genres = genres;
        this.countries = countries;
    }

    @Override
    public final void onClick(View view) {
        Object countries = this.countries;
        Object genres = this.genres;
        Object yearFromInput = this.yearFromInput;
        Object maxRatings = this.maxRatings;
        Object minRatings = this.minRatings;
        Object data = this.data;
        switch (mode) {
            case 0: {
                String query = (String) data;
                ArrayList genreList = (ArrayList) genres;
                ArrayList countryList = (ArrayList) countries;
                MainActivity activity = this.activity;
                String sortValue = this.sortValues[0];
                String orderValue = orderValues[0];
                String minRating = ((String[]) minRatings)[0];
                String maxRating = ((String[]) maxRatings)[0];
                JSONObject filters = new JSONObject();
                // A failure stops adding further filters, but the search still runs
                try {
                    // The type is worked out from the query, and the year range further down is
                    // added only when that type is "movie".
                    String type = MainActivity.resolveType(query);
                    filters.put("type", type);
                    // The sort defaults to "latest" and the order to "DESC" when valueOrDefault
                    // falls back.
                    filters.put("sort", MainActivity.valueOrDefault(sortValue, "latest"));
                    filters.put("order", MainActivity.valueOrDefault(orderValue, "DESC"));
                    if ("movie".equals(type)) {
                        EditText fromYearInput = (EditText) yearFromInput;
                        // Both year inputs must exist; if either is null, neither year_from nor
                        // year_to is added.
                        if (fromYearInput != null) {
                            EditText toYearInput = (EditText) this.yearToInput;
                            if (toYearInput != null) {
                                MainActivity.putNumber("year_from", fromYearInput.getText().toString(), filters);
                                MainActivity.putNumber("year_to", toYearInput.getText().toString(), filters);
                            }
                        }
                    }
                    // The rating bounds, genres and countries are added whatever the type is.
                    MainActivity.putNumber("imdb_min", minRating, filters);
                    MainActivity.putNumber("imdb_max", maxRating, filters);
                    MainActivity.putList(filters, "genres", genreList);
                    MainActivity.putList(filters, "countries", countryList);
                } catch (Exception ex) {
                }
                // The filters are stored even if the try block stopped early, so a partial filter
                // set still drives the search.
                activity.advancedSearch = true;
                activity.advancedFilters = filters;
                // Builds a placeholder response with no items, so the results screen shows the
                // submitted filters and any saved search options before any data arrives.
                JSONObject response = new JSONObject();
                try {
                    response.put("query", "");
                    response.put("items", new JSONArray());
                    response.put("pagination", MainActivity.paginationJson(0, 1, 0));
                    response.put("advanced", activity.advancedSearch);
                    response.put("advanced_submitted", true);
                    response.put("filters", activity.advancedFilters);
                    JSONObject options = activity.searchOptions;
                    if (options != null) {
                        response.put("options", options);
                    }
                } catch (Exception ex) {
                }
                activity.showSearchResults(response);
                // searchPending is set before loadSearchPage runs, so the load starts with the
                // flag already raised.
                activity.searchPending = true;
                activity.loadSearchPage(0, "");
                return;
            }
            default: {
                MainActivity activity = this.activity;
                JSONArray array = (JSONArray) data;
                int length = array.length();
                // Has one more slot than there are seasons: index 0 holds a fixed label and season
                // i goes to slot i + 1, so three seasons give four entries.
                String[] titles = new String[length + 1];
                titles[0] = "همه فصل\u200cها";
                int next;
                for (int index = 0; index < length; index = next) {
                    next = index + 1;
                    // Each season title comes from its zero-based index and its entry;
                    // optJSONObject returns null for an entry that is not an object.
                    titles[next] = MainActivity.seasonTitle(index, array.optJSONObject(index));
                }
                String[] chapterTitles;
                // The same titles array is given to the dialog and to the listener, so a chosen
                // position maps to the same entry in both.
                activity.showChoiceDialog("انتخاب فصل", chapterTitles = titles, false, new FilterChangeListener(activity, (int[]) minRatings, (int[]) maxRatings, (int[]) yearFromInput, this.sortValues, orderValues, this.yearToInput, chapterTitles, (TextView) genres, (TextView) countries));
                return;
            }
        }
    }
}
