/*
 * Holds update prompts, a changelog and playback-progress settings read from JSON. parse reads
 * each key with a default, trims the changelog and keeps the save interval within range, then
 * calls the constructor. The constructor turns null strings into empty ones and stores a read-only
 * copy of the changelog. A null input gives no update flags, with progress saving on every 30
 * seconds.
 */
package api.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppUpdateConfig {
  public final int latestVersionCode;
  public final boolean forceUpdate;
  public final boolean updateRequired;
  public final boolean optionalUpdate;
  public final String updateUrl;
  public final String forceUpdateTitle;
  public final String forceUpdateMessage;
  public final String optionalUpdateTitle;
  public final String optionalUpdateMessage;
  public final boolean playbackProgressEnabled;
  /**
   * Kept between 10 and 300 only by parse; the constructor does no check.
   */
  public final int playbackProgressSaveIntervalSeconds;
  public final List<String> changelog;
  public final JSONObject rawJson;

  public AppUpdateConfig(int latestVersionCode, boolean forceUpdate, boolean updateRequired,
                    boolean optionalUpdate, String updateUrl, String forceUpdateTitle,
                    String forceUpdateMessage, String optionalUpdateTitle,
                    String optionalUpdateMessage, List<String> changelog,
                    boolean playbackProgressEnabled, int playbackProgressSaveIntervalSeconds,
                    JSONObject rawJson) {
    this.latestVersionCode = latestVersionCode;
    this.forceUpdate = forceUpdate;
    this.updateRequired = updateRequired;
    this.optionalUpdate = optionalUpdate;
    this.updateUrl = updateUrl == null ? "" : updateUrl;
    this.forceUpdateTitle = forceUpdateTitle == null ? "" : forceUpdateTitle;
    this.forceUpdateMessage = forceUpdateMessage == null ? "" : forceUpdateMessage;
    this.optionalUpdateTitle = optionalUpdateTitle == null ? "" : optionalUpdateTitle;
    this.optionalUpdateMessage = optionalUpdateMessage == null ? "" : optionalUpdateMessage;
    // Copied, so later changes to the caller's list do not show here.
    this.changelog = changelog == null ? Collections.emptyList()
        : Collections.unmodifiableList(new ArrayList<>(changelog));
    this.playbackProgressEnabled = playbackProgressEnabled;
    this.playbackProgressSaveIntervalSeconds =
        playbackProgressSaveIntervalSeconds;
    this.rawJson = rawJson == null ? new JSONObject() : rawJson;
  }

  public static AppUpdateConfig parse(JSONObject json) {
    if (json == null) {
      return new AppUpdateConfig(0, false, false, false, "", "", "", "", "",
          Collections.emptyList(), true, 30, null);
    }
        // These reads, and the others whose result is not assigned, have no effect on the object
        // built.
        json.optString("name", "");
        json.optString("version", "");
        json.optString("server_time", "");
        json.optString("timezone", "");

        json.optInt("minimum_supported_app_version_code", 0);
        int latestVersionCode = json.optInt("latest_app_version_code", 0);
        json.optString("latest_app_version_name", "");
        boolean forceUpdate = json.optBoolean("force_update", false);
        boolean updateRequired = json.optBoolean("update_required", false);
        boolean optionalUpdate = json.optBoolean("optional_update", false);
        String updateUrl = json.optString("update_url", "");
        String forceUpdateTitle = json.optString("force_update_title", "");
        String forceUpdateMessage = json.optString("force_update_message", "");
        json.optString("force_update_button_text", "");
        String optionalUpdateTitle = json.optString("optional_update_title", "");
        String optionalUpdateMessage = json.optString("optional_update_message", "");
        json.optString("optional_update_button_text", "");

        // Each entry is trimmed and blank ones are skipped: ["  Fix  ", "", " "] becomes ["Fix"].
        List<String> changelog = new ArrayList<>();
        JSONArray changelogArray = json.optJSONArray("changelog");

        if (changelogArray != null) {
          for (int i = 0; i < changelogArray.length(); i++) {
            String value = changelogArray.optString(i, "").trim();

            if (!value.isEmpty()) {
              changelog.add(value);
            }
          }
        }

        // Values under 10, negative ones included, become 30, and values over 300 are capped: 5
        // gives 30, 120 stays 120, 900 gives 300.
        int saveInterval = json.optInt("playback_progress_save_interval_seconds", 30);

        return new AppUpdateConfig(
            latestVersionCode,
            forceUpdate,
            updateRequired,
            optionalUpdate,
            updateUrl,
            forceUpdateTitle,
            forceUpdateMessage,
            optionalUpdateTitle,
            optionalUpdateMessage,
            changelog,
            json.optBoolean("playback_progress_enabled", true),
            saveInterval < 10 ? 30 : Math.min(saveInterval, 300),
            json);
  }
}
