/*
 * Holds app settings parsed from JSON, or, through the other constructors, a group of media-period
 * references, all in untyped Object fields. fromJson sends each JSON section through its parser
 * into the eight-argument constructor, which puts a default in place of any missing part.
 * findCurrentItem reads the player's current period and ad position and returns the first listed
 * period id that matches passes. collectItems adds the stored period ids to an ImageLoader through
 * addIfPresent and puts the result in features. The constructor that was used decides which of
 * these casts succeed.
 */
package api.config;

import app.api.ApiAdapter;

import builders.ImageLoader;

import collections.DownloadManager2;
import collections.ListDetailCallback;
import collections.SelectionBuilder;
import collections.TrackSelectionResult;

import dispatch.Dispatcher;

import app.task.MediaPeriodId;

import connection.ConnectionKey;

import info.AppInfo;

import guards.Checks;

import player.ProfileDismissTask;
import player.SubtitleErrorTask;
import player.Timeline;

import tasks.TaskRunner;

import util.MediaUtil;

import playback.ExoPlayerImpl;

import org.json.JSONObject;

public final class AppConfig {
  public final Object apiConfig;
  public Object maintenanceNotice;
  public Object features;
  public Object site;
  public Object access;
  public Object rawJson;

  /**
   * Theme and vipPurchase are not stored in any field; when either is null its parse method is
   * called with null and the result is dropped.
   */
  public AppConfig(AppUpdateConfig api, NoticeState maintenance, ApiAdapter features, Dispatcher theme,
      Dispatcher vipPurchase, JSONObject site, JSONObject access,
      JSONObject rawJson) {
    this.apiConfig = api == null ? AppUpdateConfig.parse(null) : api;
    this.maintenanceNotice = maintenance == null ? NoticeState.parseNotice(null) : maintenance;
    this.features = features == null ? new ApiAdapter((JSONObject) null) : features;

    if (theme == null) {
      Dispatcher.parseTheme(null);
    }

    if (vipPurchase == null) {
      Dispatcher.parseVipPurchase(null);
    }

    // After this constructor site, access and rawJson are never null.
    this.site = site == null ? new JSONObject() : site;
    this.access = access == null ? new JSONObject() : access;
    this.rawJson = rawJson == null ? new JSONObject() : rawJson;
  }

  /**
   * Only apiConfig and rawJson are set; the other Object fields stay null.
   */
  public AppConfig(TaskRunner taskRunner) {
    Checks.checkNotNull(taskRunner, "taskRunner");
    this.apiConfig = taskRunner;
    rawJson = ConnectionKey.DEFAULT;
  }

  /**
   * site, access and rawJson stay null.
   */
  public AppConfig(ProfileDismissTask defaultValue) {
    this.apiConfig = defaultValue;
    DownloadManager2 downloadManager2 = SelectionBuilder.SHARED;
    maintenanceNotice = TrackSelectionResult.EMPTY;
    features = ListDetailCallback.EMPTY;
  }

  public static MediaPeriodId findCurrentItem(SubtitleErrorTask player, SelectionBuilder items, MediaPeriodId fallback, ProfileDismissTask purchasing) {
    ExoPlayerImpl exoPlayerImpl = (ExoPlayerImpl) player;
    Timeline timeline = exoPlayerImpl.getTimeline();
    exoPlayerImpl.verifyThread();
    // The period index is 0 when the playback timeline is empty; otherwise it is the position of
    // the current period's uid.
    int periodIndex = exoPlayerImpl.playbackInfo.timeline.isEmpty() ? 0 : exoPlayerImpl.playbackInfo.timeline.indexOf(exoPlayerImpl.playbackInfo.periodId.uid);
    Object result = null;
    Object periodUid = timeline.isEmpty() ? null : timeline.uidAt(periodIndex);
    // Stays -1 while an ad plays or when the timeline is empty.
    int currentAdGroupIndex = -1;
    if (!exoPlayerImpl.isPlayingAd() && !timeline.isEmpty()) {
      // The receiver is evaluated first, so getPeriod fills purchasing before its offsetUs is
      // read, turning the position into a period-relative time in microseconds.
      currentAdGroupIndex = timeline.getPeriod(periodIndex, purchasing, false).adGroupIndexAfter(MediaUtil.toMicros(exoPlayerImpl.currentPosition()) - purchasing.offsetUs);
    }
    for (int i = 0; i < items.size(); i++) {
      MediaPeriodId candidate = (MediaPeriodId) items.get(i);
      if (matches(candidate, periodUid, exoPlayerImpl.isPlayingAd(), exoPlayerImpl.currentAdGroupIndex(), exoPlayerImpl.currentAdIndexInGroup(), currentAdGroupIndex)) {
        return candidate;
      }
    }
    // The fallback is tried only when the list is empty; a non-empty list with no match gives
    // null.
    if (items.isEmpty() && fallback != null && matches(fallback, periodUid, exoPlayerImpl.isPlayingAd(), exoPlayerImpl.currentAdGroupIndex(), exoPlayerImpl.currentAdIndexInGroup(), currentAdGroupIndex)) {
      result = fallback;
    }
    return (MediaPeriodId) result;
  }

  /**
   * A missing or non-object section gives null, and the constructor then uses that section's
   * default; rawJson keeps the whole input.
   */
  public static AppConfig fromJson(JSONObject json) {
    if (json == null) {
      return new AppConfig(null, null, null, null, null, null, null, null);
    }
    return new AppConfig(
        AppUpdateConfig.parse(json.optJSONObject("api")),
        NoticeState.parseNotice(json.optJSONObject("maintenance")),
        new ApiAdapter(json.optJSONObject("features")),
        Dispatcher.parseTheme(json.optJSONObject("theme")),
        Dispatcher.parseVipPurchase(json.optJSONObject("vip_purchase")),
        json.optJSONObject("site"),
        json.optJSONObject("access"),
        json);
  }

  /**
   * The uid must equal periodUid. During an ad, both ad indices must match. Otherwise the id must
   * not be an ad (adGroupIndex -1) and must have the same next ad group: with nextAdGroupIndex 2
   * in both it matches, and 2 against 3 fails.
   */
  public static boolean matches(MediaPeriodId periodId, Object periodUid, boolean playingAd, int adGroupIndex, int adIndexInGroup, int nextAdGroupIndex) {
    if (!periodId.uid.equals(periodUid)) {
      return false;
    }
    if (playingAd) {
      if (periodId.adGroupIndex == adGroupIndex && periodId.adIndexInGroup == adIndexInGroup) {
        return true;
      }
    }
    return (playingAd || periodId.adGroupIndex != -1 || periodId.nextAdGroupIndex != nextAdGroupIndex) ? false : true;
  }

  /**
   * A null id adds nothing. The given timeline is used when it contains the uid; otherwise a
   * timeline stored in features is looked up, so features must be a ListDetailCallback here.
   */
  public void addIfPresent(ImageLoader imageLoader, MediaPeriodId mediaPeriodId, Timeline timeline) {
    if (mediaPeriodId == null) {
      return;
    }

    if (timeline.indexOf(mediaPeriodId.uid) != -1) {
      imageLoader.put(mediaPeriodId, timeline);
      return;
    }

    Timeline storedTimeline = (Timeline) ((ListDetailCallback) features).get(mediaPeriodId);

    if (storedTimeline != null) {
      imageLoader.put(mediaPeriodId, storedTimeline);
    }
  }

  /**
   * With an empty list, access, rawJson and site are added with no repeats: if all three are
   * equal, only access is added. Otherwise every list entry is added, then site unless the list
   * already has it.
   */
  public void collectItems(Timeline timeline) {
    ImageLoader builder = new ImageLoader(4);
    if (((SelectionBuilder) maintenanceNotice).isEmpty()) {
      addIfPresent(builder, (MediaPeriodId) access, timeline);
      if (!AppInfo.areEqual((MediaPeriodId) rawJson, (MediaPeriodId) access)) {
        addIfPresent(builder, (MediaPeriodId) rawJson, timeline);
      }
      if (!AppInfo.areEqual((MediaPeriodId) site, (MediaPeriodId) access) && !AppInfo.areEqual((MediaPeriodId) site, (MediaPeriodId) rawJson)) {
        addIfPresent(builder, (MediaPeriodId) site, timeline);
      }
    } else {
      for (int i = 0; i < ((SelectionBuilder) maintenanceNotice).size(); i++) {
        addIfPresent(builder, (MediaPeriodId) ((SelectionBuilder) maintenanceNotice).get(i), timeline);
      }
      if (!((SelectionBuilder) maintenanceNotice).contains((MediaPeriodId) site)) {
        addIfPresent(builder, (MediaPeriodId) site, timeline);
      }
    }
    // Later addIfPresent calls look up stored timelines in this new result.
    features = builder.build();
  }

}
