/*
 * Turns the "api" JSON object into an immutable set of update prompts, changelog lines and
 * playback-progress settings. parse reads each key with a fallback, so missing keys never throw,
 * and passes the values to the constructor. The constructor turns null strings into empty strings
 * and a null source into an empty object. A null input gives the same defaults as an empty object:
 * no update flags, progress saving on, 30-second interval.
 */
package app.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiConfig {
    public final boolean forceUpdate;
    public final boolean updateRequired;
    public final boolean optionalUpdate;
    public final String updateUrl;
    public final String forceUpdateTitle;
    public final String forceUpdateMessage;
    public final String forceUpdateButtonText;
    public final String optionalUpdateTitle;
    public final String optionalUpdateMessage;
    public final String optionalUpdateButtonText;
    public final List changelog;
    public final boolean playbackProgressEnabled;
    public final int playbackProgressSaveIntervalSeconds;
    public final JSONObject source;

    public ApiConfig(boolean forceUpdate, boolean updateRequired, boolean optionalUpdate, String updateUrl, String forceUpdateTitle, String forceUpdateMessage, String forceUpdateButtonText, String optionalUpdateTitle, String optionalUpdateMessage, String optionalUpdateButtonText, List changelog, boolean playbackProgressEnabled, int playbackProgressSaveIntervalSeconds, JSONObject source) {
        this.forceUpdate = forceUpdate;
        this.updateRequired = updateRequired;
        this.optionalUpdate = optionalUpdate;
        this.updateUrl = updateUrl == null ? "" : updateUrl;
        this.forceUpdateTitle = forceUpdateTitle == null ? "" : forceUpdateTitle;
        this.forceUpdateMessage = forceUpdateMessage == null ? "" : forceUpdateMessage;
        this.forceUpdateButtonText = forceUpdateButtonText == null ? "" : forceUpdateButtonText;
        this.optionalUpdateTitle = optionalUpdateTitle == null ? "" : optionalUpdateTitle;
        this.optionalUpdateMessage = optionalUpdateMessage == null ? "" : optionalUpdateMessage;
        this.optionalUpdateButtonText = optionalUpdateButtonText == null ? "" : optionalUpdateButtonText;
        // Copying into a new list and wrapping it read-only means later changes to the caller's
        // list are not seen here; a null list becomes the shared empty list.
        this.changelog = changelog == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList(changelog));
        this.playbackProgressEnabled = playbackProgressEnabled;
        this.playbackProgressSaveIntervalSeconds = playbackProgressSaveIntervalSeconds;
        this.source = source == null ? new JSONObject() : source;
    }

    /**
     * Accepts null and returns the all-default config, so callers can pass an absent "api"
     * sub-object straight through.
     */
    public static ApiConfig parse(JSONObject json) {
        if (json == null) return new ApiConfig(false, false, false, "", "", "", "", "", "", "", Collections.emptyList(), true, 30, null);

        json.optString("name", "");
        json.optString("version", "");
        json.optString("server_time", "");
        json.optString("timezone", "");
        json.optInt("minimum_supported_app_version_code", 0);
        json.optInt("latest_app_version_code", 0);
        json.optString("latest_app_version_name", "");

        boolean force = json.optBoolean("force_update", false);
        boolean required = json.optBoolean("update_required", false);
        boolean optional = json.optBoolean("optional_update", false);
        String update = json.optString("update_url", "");
        String ft = json.optString("force_update_title", "");
        String fm = json.optString("force_update_message", "");
        String fb = json.optString("force_update_button_text", "");
        String ot = json.optString("optional_update_title", "");
        String om = json.optString("optional_update_message", "");
        String ob = json.optString("optional_update_button_text", "");
        
        // Each changelog entry is trimmed, and blank or missing entries are dropped, so ["  Fix ",
        // "", null] yields just ["Fix"].
        ArrayList cl = new ArrayList();
        JSONArray ca = json.optJSONArray("changelog");
        if (ca != null) {
            for (int i = 0; i < ca.length(); i++) {
                String s = ca.optString(i, "").trim();
                if (!s.isEmpty()) cl.add(s);
            }
        }
        
        boolean b = json.optBoolean("playback_progress_enabled", true);
        // Defaults to 30 when the key is absent or not a number.
        int rawInterval = json.optInt("playback_progress_save_interval_seconds", 30);
        
        // Intervals under 10 fall back to 30 and larger ones are capped at 300: 5 gives 30, 10
        // gives 10, 45 gives 45, 600 gives 300.
        return new ApiConfig(force, required, optional, update, ft, fm, fb, ot, om, ob, cl, b, (rawInterval < 10) ? 30 : Math.min(rawInterval, 300), json);
    }
}
