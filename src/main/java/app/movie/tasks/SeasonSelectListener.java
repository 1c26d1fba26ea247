/*
 * Click handler for season selection in three layouts, chosen by mode. Mode 0 opens an option
 * sheet listing every season with its episode count, mode 1 switches the season tab in a download
 * view, and mode 2 switches the season chip in a series view. Each constructor fixes its mode and
 * stores different widgets in the untyped view and series fields, so the constructors must stay
 * matched with the casts in onClick. The index field is this listener's season, and it is compared
 * with tab or chip positions to mark one as selected.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.TaskRunnable;

public final class SeasonSelectListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final JSONArray seasons;
    /**
     * Holds a JSONObject in modes 0 and 1, and the episodes LinearLayout in mode 2.
     */
    public final Object series;
    public final int index;
    /**
     * Holds the quality TextView in mode 0, the array of tab TextViews in mode 1 and the
     * HorizontalScrollView in mode 2.
     */
    public final Object view;
    public final LinearLayout container;

    public SeasonSelectListener(int index, LinearLayout container, TextView view, MainActivity activity, JSONArray seasons, JSONObject series) {
        this.mode = 0;
        this.activity = activity;
        this.seasons = seasons;
        this.series = series;
        this.index = index;
        this.view = view;
        this.container = container;
    }

    public SeasonSelectListener(MainActivity activity, LinearLayout chipsContainer, int seasonIndex, LinearLayout episodesContainer, JSONArray seasons, HorizontalScrollView scroll) {
        this.mode = 2;
        this.activity = activity;
        this.container = chipsContainer;
        this.index = seasonIndex;
        this.series = episodesContainer;
        this.seasons = seasons;
        this.view = scroll;
    }

    public SeasonSelectListener(MainActivity activity, TextView[] displays, int seasonIndex, JSONObject series, LinearLayout container, JSONArray seasons) {
        this.mode = 1;
        this.activity = activity;
        this.view = displays;
        this.index = seasonIndex;
        this.series = series;
        this.container = container;
        this.seasons = seasons;
    }

    @Override
    public final void onClick(View v) {
        JSONArray seasons = this.seasons;
        int index = this.index;
        LinearLayout container = this.container;
        MainActivity activity = this.activity;
        Object view = this.view;
        Object series = this.series;
        switch (mode) {
            case 0: {
                TextView qualityView = (TextView) view;
                JSONObject seriesJson = (JSONObject) series;
                // The pick from the sheet is handled by QualitySelectListener, which gets the same
                // index, container, view, seasons and series.
                QualitySelectListener listener = new QualitySelectListener(index, container, qualityView, activity, seasons, seriesJson);
                String[] options = new String[seasons.length()];
                String[] optionHints = new String[seasons.length()];
                // The arabext numbering extension of the fa-IR locale makes the counts use Persian
                // digits.
                NumberFormat faNumberFormat = NumberFormat.getIntegerInstance(Locale.forLanguageTag("fa-IR-u-nu-arabext"));
                for (int i = 0; i < seasons.length(); i++) {
                    JSONObject season = seasons.optJSONObject(i);
                    options[i] = MainActivity.getSeasonTitle(i, season);
                    // Only non-null objects in a season's episodes array are counted, and a
                    // missing season or array gives 0. For example, entries [obj, null, obj] show
                    // 2.
                    JSONArray episodes = season == null ? null : season.optJSONArray("episodes");
                    int episodeCount = 0;
                    if (episodes != null) {
                        for (int j = 0; j < episodes.length(); j++) {
                            JSONObject episode = episodes.optJSONObject(j);
                            if (episode != null) {
                                episodeCount++;
                            }
                        }
                    }
                    optionHints[i] = faNumberFormat.format(episodeCount) + " قسمت";
                }
                activity.showOptionSheet("انتخاب کیفیت", options, true, -1, listener, false, true, optionHints);
                break;
            }
            case 1: {
                int i = 0;
                while (true) {
                    TextView[] seasonViews = (TextView[]) view;
                    if (i >= seasonViews.length) {
                        break;
                    }
                    // Every tab is restyled, and only the one at this listener's index is marked
                    // selected.
                    activity.styleDownloadSeasonTab(seasonViews[i], i == index);
                    i++;
                }
                JSONObject seriesJson = (JSONObject) series;
                if (seriesJson != null) {
                    try {
                        // The choice is saved in the series object under
                        // _download_selected_series_season. A failing put is ignored and the
                        // episodes are shown anyway.
                        seriesJson.put("_download_selected_series_season", index);
                    } catch (Exception ignored) {
                    }
                }
                // optJSONObject gives null for an index outside seasons, and showDownloadEpisodes
                // then receives that null.
                activity.showDownloadEpisodes(container, seriesJson, seasons.optJSONObject(index), index);
                break;
            }
            default: {
                // The child position is compared with the season index, so the chips must be the
                // container's children in season order.
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    if (child instanceof TextView) {
                        activity.styleSeasonChip((TextView) child, i == index);
                    }
                }
                JSONObject selectedSeason = seasons.optJSONObject(index);
                activity.renderSeasonEpisodes((LinearLayout) series, selectedSeason);
                View scrollView = (HorizontalScrollView) view;
                // The scroll is posted rather than run at once, so TaskRunnable in mode 13 runs on
                // the UI thread after this click handler has returned.
                scrollView.post(new TaskRunnable(v, scrollView, 13));
                break;
            }
        }
    }
}
