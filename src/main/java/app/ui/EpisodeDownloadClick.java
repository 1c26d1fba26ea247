/*
 * Click handler for a report dialog. It sends a blank description back to the activity to show the
 * field and error, and otherwise builds a JSON payload describing the chosen season, quality and
 * episode and passes it to activity.submitReport with the target, dialog and button. The
 * selections arrive as shared one-element arrays of indexes and labels that other code updates,
 * and a negative index means all of that level. Season, quality and episode objects are looked up
 * in nested order, each from the one before, so a missing level leaves every later level empty.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EpisodeDownloadClick implements View.OnClickListener {
    public final MainActivity activity;
    public final TextView errorView;
    public final int[] episodeIndex;
    public final String[] episodeLabels;
    public final EditText input;
    public final JSONObject target;
    public final int[] qualityIndex;
    public final String[] qualityLabels;
    public final int[] seasonIndex;
    public final JSONArray seasons;
    public final Dialog dialog;
    public final Button confirmButton;
    public final String type;

    public EpisodeDownloadClick(MainActivity activity, EditText input, TextView errorView, String type, int[] seasonIndex, JSONArray seasons, int[] qualityIndex, int[] episodeIndex, String[] qualityLabels, String[] episodeLabels, JSONObject target, Dialog dialog, Button confirmButton) {
        this.activity = activity;
        this.input = input;
        this.errorView = errorView;
        this.type = type;
        this.seasonIndex = seasonIndex;
        this.seasons = seasons;
        this.qualityIndex = qualityIndex;
        this.episodeIndex = episodeIndex;
        this.qualityLabels = qualityLabels;
        this.episodeLabels = episodeLabels;
        this.target = target;
        this.dialog = dialog;
        this.confirmButton = confirmButton;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int[] currentSeason = this.seasonIndex;
        JSONArray seasonsArr = seasons;
        int[] currentQuality = qualityIndex;
        int[] currentEpisode = episodeIndex;
        String[] qualityNames = qualityLabels;
        String[] episodeNames = episodeLabels;
        MainActivity activity = this.activity;
        EditText input = this.input;
        // A blank or whitespace-only description stops here; no payload is built and nothing is
        // submitted.
        if (input.getText().toString().trim().isEmpty()) {
            activity.showSearchFieldWithFocus(input, errorView);
            return;
        }
        // The payload starts from createOptionsJson(type), the same base ReportDialogCallback
        // builds for plain reports, and the selection fields are added on top.
        JSONObject payload = MainActivity.createOptionsJson(type);
        try {
            JSONObject seasonObj = null;
            // A negative season index leaves seasonObj null, and that null is passed straight to
            // qualitiesOf.
            if (currentSeason[0] >= 0) {
                seasonObj = seasonsArr.optJSONObject(currentSeason[0]);
            }
            JSONArray versions = MainActivity.qualitiesOf(seasonObj);
            JSONObject versionObj = null;
            // The quality index is range-checked against versions.length(), so an out-of-range
            // index gives null instead of an error.
            if (currentQuality[0] >= 0) {
                if ((versions.length() > currentQuality[0])) {
                    versionObj = versions.optJSONObject(currentQuality[0]);
                }
            }
            // A version without an episodes array, or no version at all, yields an empty array, so
            // the episode lookup below finds nothing.
            JSONArray episodesArr = versionObj == null ? new JSONArray() : versionObj.optJSONArray("episodes");
            if (episodesArr == null) {
                episodesArr = new JSONArray();
            }
            JSONObject epObj = null;
            if (currentEpisode[0] >= 0) {
                if ((episodesArr.length() > currentEpisode[0])) {
                    epObj = episodesArr.optJSONObject(currentEpisode[0]);
                }
            }
            // Each all_* flag is true exactly when its index is negative, whether or not the
            // matching object was found.
            payload.put("all_seasons", currentSeason[0] < 0);
            payload.put("season_label", seasonObj == null ? "همه فصل\u200cها" : MainActivity.seasonLabel(currentSeason[0], seasonObj));
            int seasonNumber = 0;
            if (seasonObj != null) {
                // The season number prefers the object's season_order and falls back to the
                // 1-based index: index 2 without season_order gives 3, and no season object gives
                // 0.
                int seasonOrder = seasonObj.optInt("season_order", currentSeason[0] + 1);
                seasonNumber = seasonOrder;
            }
            payload.put("season_number", seasonNumber);
            payload.put("all_qualities", currentQuality[0] < 0);
            payload.put("quality_label", qualityNames[0]);
            // Quality and episode numbers follow the same rule: index 0 without quality_order
            // gives 1, and a missing object gives 0.
            int qualityOrder = versionObj == null ? 0 : versionObj.optInt("quality_order", currentQuality[0] + 1);
            payload.put("quality_order", qualityOrder);
            payload.put("all_episodes", currentEpisode[0] < 0);
            payload.put("episode_label", episodeNames[0]);
            int episodeNumber = 0;
            if (epObj != null) {
                int episodeOrder = epObj.optInt("episode_order", currentEpisode[0] + 1);
                episodeNumber = episodeOrder;
            }
            payload.put("episode_number", episodeNumber);
            // Link ids default to empty strings when the episode or its subtitle object is absent,
            // so these keys are still written when nothing specific is selected.
            String downloadLinkId = "";
            if (epObj != null) {
                downloadLinkId = epObj.optString("link_id", "");
            }
            payload.put("download_link_id", downloadLinkId);
            JSONObject subtitle = null;
            if (epObj != null) {
                subtitle = epObj.optJSONObject("subtitle");
            }
            String subtitleLinkId = "";
            if (subtitle != null) {
                subtitleLinkId = subtitle.optString("link_id", "");
            }
            payload.put("subtitle_link_id", subtitleLinkId);
            // The description is read and trimmed again here; it is the same text the blank check
            // above examined.
            String description = input.getText().toString().trim();
            payload.put("description", description);
        } catch (Exception ignored) {
        }
        // submitReport is reached even if building the payload threw, in which case the payload
        // holds only the fields written before the failure.
        activity.submitReport(this.target, payload, this.dialog, this.confirmButton);
    }
}
