/*
 * Checks that the description is filled in, then builds the request from requestTemplate. It adds
 * the season, quality and episode currently picked and hands the request to activity.sendRequest
 * with item, dialog and submitButton. The picks are read at click time from one-element int and
 * String arrays, so changes made after this listener is built are seen. A negative index means all
 * seasons, qualities or episodes, and the request carries matching all_* flags.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EpisodeSaveClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText descriptionInput;
    public final TextView errorLabel;
    public final String requestTemplate;
    /**
     * One-element holders: index 0 holds the current pick and is read only when onClick runs.
     */
    public final int[] seasonIndex;
    public final JSONArray seasons;
    public final int[] qualityIndex;
    public final int[] episodeIndex;
    public final String[] qualityLabel;
    public final String[] episodeLabel;
    public final JSONObject item;
    public final Dialog dialog;
    public final Button submitButton;

    public EpisodeSaveClickListener(MainActivity activity, EditText descriptionInput, TextView errorLabel, String requestTemplate,
            int[] seasonIndex, JSONArray seasons, int[] qualityIndex, int[] episodeIndex, String[] qualityLabel,
            String[] episodeLabel, JSONObject item, Dialog dialog, Button submitButton) {
        this.activity = activity;
        this.descriptionInput = descriptionInput;
        this.errorLabel = errorLabel;
        this.requestTemplate = requestTemplate;
        this.seasonIndex = seasonIndex;
        this.seasons = seasons;
        this.qualityIndex = qualityIndex;
        this.episodeIndex = episodeIndex;
        this.qualityLabel = qualityLabel;
        this.episodeLabel = episodeLabel;
        this.item = item;
        this.dialog = dialog;
        this.submitButton = submitButton;
    }

    @Override
    public final void onClick(View view) {
        // An empty or whitespace-only description shows a field error and returns before any
        // request is built or sent.
        if (descriptionInput.getText().toString().trim().isEmpty()) {
            activity.showFieldError(descriptionInput, errorLabel);
            return;
        }
        JSONObject request = MainActivity.parseObject(requestTemplate);
        try {
            int season = seasonIndex[0];
            // A negative season index resolves to no season, so seasonJson is null and a fixed
            // label and season_number 0 are sent below.
            JSONObject seasonJson = season >= 0 ? seasons.optJSONObject(season) : null;
            JSONArray qualities = MainActivity.getQualities(seasonJson);
            int quality = qualityIndex[0];
            // Out-of-range indexes yield null instead of throwing. For example, quality 3 with two
            // qualities gives a null qualityJson and therefore an empty episode list.
            JSONObject qualityJson = quality >= 0 && quality < qualities.length() ? qualities.optJSONObject(qualityIndex[0]) : null;
            JSONArray episodes;
            if (qualityJson == null) {
                episodes = new JSONArray();
            } else {
                episodes = qualityJson.optJSONArray("episodes");
                if (episodes == null) {
                    episodes = new JSONArray();
                }
            }
            int episode = episodeIndex[0];
            JSONObject episodeJson = episode >= 0 && episode < episodes.length() ? episodes.optJSONObject(episodeIndex[0]) : null;
            request.put("all_seasons", seasonIndex[0] < 0);
            request.put("season_label", seasonJson == null ? "\u0647\u0645\u0647 \u0641\u0635\u0644\u200c\u0647\u0627" : MainActivity.seasonLabel(seasonIndex[0], seasonJson));
            // A stored order wins. Without one, the 1-based position is used: seasonIndex 2 with
            // no season_order gives 3.
            request.put("season_number", seasonJson == null ? 0 : seasonJson.optInt("season_order", seasonIndex[0] + 1));
            request.put("all_qualities", qualityIndex[0] < 0);
            request.put("quality_label", qualityLabel[0]);
            request.put("quality_order", qualityJson == null ? 0 : qualityJson.optInt("quality_order", qualityIndex[0] + 1));
            request.put("all_episodes", episodeIndex[0] < 0);
            request.put("episode_label", episodeLabel[0]);
            request.put("episode_number", episodeJson != null ? episodeJson.optInt("episode_order", episodeIndex[0] + 1) : 0);
            // When no episode resolves, both download_link_id and subtitle_link_id are sent as
            // empty strings.
            request.put("download_link_id", episodeJson == null ? "" : episodeJson.optString("link_id", ""));
            JSONObject subtitle = episodeJson != null ? episodeJson.optJSONObject("subtitle") : null;
            request.put("subtitle_link_id", subtitle != null ? subtitle.optString("link_id", "") : "");
            request.put("description", descriptionInput.getText().toString().trim());
        } catch (Exception ignored) {
        }
        // Any failure while filling fields is swallowed, so the request is still sent with
        // whatever keys were put before the failure.
        activity.sendRequest(item, request, dialog, submitButton);
    }
}
