package app.player;

import support.EventAction;
import support.PostAction;
import support.RunAction;

import collect.ArrayFixedList;
import collect.FixedList;
import collect.SelectionIterator;

import codec.LogSink;

import source.IndexedSupplier;
import app.task.MediaPeriodId;
import source.MediaSource;
import source.ShuffleOrder;

import selection.DefaultTrackSelector;
import selection.SpatializerHolder;
import selection.SpatializerListener;
import selection.TrackInfo;
import selection.TrackParametersBuilder;
import selection.TrackSelectorBase;

import upstream.BufferAllocator;
import upstream.ListenerHolder;
import upstream.ListenerRegistry;
import upstream.ListenerRegistryImpl;

import app.movie.tasks.EnqueueCallback;
import app.movie.tasks.SettingsChangeListener;

import android.content.Context;
import android.media.AudioTrack;
import android.media.Spatializer;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dorrorel.movie.MainActivity;

import common.AudioConfigSource;
import common.AudioFormatInfo;
import common.ClippingSettings;
import common.InvalidTimelineException;
import common.LibraryInfo;
import common.LiveSettings;
import common.LiveSettingsBuilder;
import common.LocalConfiguration;
import common.MediaItem;
import common.MediaMetadata;
import common.Period;
import common.PlaybackParameters;
import common.RequestMetadata;
import common.Timeline;
import common.TrackGroup;
import common.TrackGroupInfo;
import common.TrackOverride;
import common.Window;

import util.Checks;
import util.HandlerWrapper;
import util.ListenerSet;
import util.Logger;
import util.MediaUtil;
import util.Message;

import playback.AudioFocusHandler;
import playback.BufferedLoadControl;
import playback.DisplayRendererFactory;
import playback.ExoPlayerBuilder;
import playback.ExoPlayerImpl;
import playback.MediaSourceHolder;
import playback.PlaybackInfo;
import playback.PlaybackLoop;
import playback.PlaylistRequest;
import playback.SeekRequest;
import playback.SourceSnapshot;
import playback.TimelineImpl;

import analytics.AnalyticsCollector;
import analytics.AnalyticsEvent;
import analytics.EventTime;

import events.ReleaseEvent;

import updates.PlaybackInfoUpdate;

import extractor.ClippingSettingsBuilder;

/**
 * Owns the low-level player lifecycle behind the runtime controller.
 */
public final class PlayerManager {
  public final ExoPlayerImpl player;
  /**
   * Set first in release(). PlayerEventListener drops every callback once this is true.
   */
  public boolean released;
  public boolean readyNotified;
  public SettingsChangeListener readyOutput;
  public SettingsChangeListener endedOutput;
  public EnqueueCallback errorOutput;
  public SettingsChangeListener cueOutput;
  public SettingsChangeListener videoSizeOutput;
  public SettingsChangeListener videoFallbackOutput;
  /**
   * Never null, because setPreferredLanguages maps null to empty; empty means no preference.
   */
  public String preferredAudioLanguage = "";
  public String preferredSubtitleLanguage = "";
  /**
   * Each flag becomes true once its preferred audio or subtitle option was found. It is reset only
   * when that language changes.
   */
  public boolean primaryTrackSelected;
  public boolean secondaryTrackSelected;
  /**
   * Re-entry guard for applyPreferredTracks.
   */
  public boolean selectingTracks;

  static {
    LogSink logSink = new LogSink(13);
    synchronized (Logger.LOCK) {
      Logger.logger = logSink;
    }
  }

  public PlayerManager(MainActivity app) {
    // These checks restate the load-control ordering. The 1500 and 3000 ms values must not exceed
    // the 15000 ms minimum, which must not exceed the 35000 ms maximum. Changing a value below
    // means keeping this chain.
    BufferedLoadControl.assertGreaterOrEqual(1500, 0, "bufferForPlaybackMs", "0");
    BufferedLoadControl.assertGreaterOrEqual(3000, 0, "bufferForPlaybackAfterRebufferMs", "0");
    BufferedLoadControl.assertGreaterOrEqual(15000, 1500, "minBufferMs", "bufferForPlaybackMs");
    BufferedLoadControl.assertGreaterOrEqual(15000, 3000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
    BufferedLoadControl.assertGreaterOrEqual(35000, 15000, "maxBufferMs", "minBufferMs");
    BufferAllocator allocator = new BufferAllocator();
    // The argument order follows the checks: 15000, 35000, 1500, 3000. The last value is 24 × 1024
    // × 1024.
    BufferedLoadControl loadControl = new BufferedLoadControl(
        allocator,
        15000,
        35000,
        1500,
        3000,
        25165824
    );
    Context applicationContext = app.getApplicationContext();
    DisplayRendererFactory renderers = new DisplayRendererFactory(app);
    renderers.decoderFallbackEnabled = true;
    ExoPlayerBuilder playerFactory = new ExoPlayerBuilder(
            applicationContext,
            renderers
    );
    // The builder may build only once. Each checkState fails if buildCalled is already set, so the
    // supplier must be set before the flag.
    Checks.checkState(!playerFactory.buildCalled);
    playerFactory.loadControlSupplier = new IndexedSupplier(1, loadControl);
    Checks.checkState(!playerFactory.buildCalled);
    playerFactory.buildCalled = true;
    player = new ExoPlayerImpl(playerFactory);

    // Audio attributes with audio focus handling
    AudioConfigSource attributes = new AudioConfigSource(3);
    player.verifyApplicationThread();
    boolean playerReleased = player.released;
    TrackSelectorBase trackSelector = player.trackSelector;
    ListenerSet listeners = player.listeners;
    // This block is skipped entirely on a released player. Equal attributes send no renderer
    // message or event, but the focus handler and the selector still receive them.
    if (!playerReleased) {
      if (!MediaUtil.areEqual(player.audioAttributes, attributes)) {
        player.audioAttributes = attributes;
        player.sendRendererMessage(1, 3, attributes);
        listeners.queueEvent(20, new EventAction(10, attributes));
      }
      AudioFocusHandler audioFocus = player.audioFocusHandler;
      audioFocus.setAudioAttributes(attributes);
      trackSelector.setAudioAttributes(attributes);
      boolean playWhenReady = player.getPlayWhenReady();
      player.verifyApplicationThread();
      // Focus is re-evaluated against the new attributes; a command of -1 passes 2, otherwise 1.
      int command = audioFocus.updateAudioFocus(player.playbackInfo.playbackState, playWhenReady);
      player.updatePlayWhenReady(command, command == -1 ? 2 : 1, playWhenReady);
      listeners.flushEvents();
    }

    // Text tracks start disabled
    player.verifyApplicationThread();
    TrackInfo parameters = ((DefaultTrackSelector) trackSelector).getParameters();
    TrackParametersBuilder trackSelectionOverrides = new TrackParametersBuilder(parameters);
    trackSelectionOverrides.setTrackTypeDisabled(3, true);
    player.setTrackSelectionParameters(new TrackInfo(trackSelectionOverrides));
    listeners.add(new PlayerEventListener(this));
  }

  /**
   * Selects the option whose id equals optionId, re-enables that track type and replaces any
   * override of the same type. Returns true on a match even if the option was already selected, in
   * which case nothing changes. Returns false if no option matches.
   */
  public final boolean selectTrack(int trackType, String optionId) {
    ArrayList<TrackOption> options = getTrackOptions(trackType);
    for (TrackOption option : options) {
      if (!option.id.equals(optionId)) {
        continue;
      }
      if (!option.selected) {
        ExoPlayerImpl player = this.player;
        player.verifyApplicationThread();
        TrackInfo parameters = ((DefaultTrackSelector) player.trackSelector).getParameters();
        TrackParametersBuilder override = new TrackParametersBuilder(parameters);
        override.setTrackTypeDisabled(trackType, false);
        TrackGroupInfo group = option.group;
        ArrayFixedList trackIndices = FixedList.of(option.index);
        TrackGroup mediaTrackGroup = group.mediaTrackGroup;
        TrackOverride trackOverride = new TrackOverride(mediaTrackGroup, trackIndices);
        TrackGroup overrideGroup = trackOverride.trackGroup;
        override.clearOverridesOfType(overrideGroup.type);
        override.overrides.put(overrideGroup, trackOverride);
        player.setTrackSelectionParameters(new TrackInfo(override));
      }
      return true;
    }
    return false;
  }

  public final int getBufferedPosition() {
    // Clamps the player's current position in ms to 0..Integer.MAX_VALUE.
    return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, player.getCurrentPosition()));
  }

  /**
   * Yields a duration in ms: the playing ad's during an ad, otherwise the current window's. The
   * negative constant used for an empty timeline clamps to 0, and values above Integer.MAX_VALUE
   * clamp to it.
   */
  public final int getCurrentPosition() {
    ExoPlayerImpl player = this.player;
    player.verifyApplicationThread();
    long duration;
    if (player.isPlayingAd()) {
      PlaybackInfo playbackInfo = player.playbackInfo;
      MediaPeriodId periodId = playbackInfo.periodId;
      Object periodUid = periodId.periodUid;
      Timeline timeline = playbackInfo.timeline;
      Period period = player.period;
      timeline.getPeriodByUid(periodUid, period);
      duration = MediaUtil.usToMs(period.getAdDurationUs(periodId.adGroupIndex, periodId.adIndexInAdGroup));
    } else {
      Timeline timeline = player.getCurrentTimeline();
      duration = timeline.isEmpty() ? -9223372036854775807L
          : MediaUtil.usToMs(timeline.getWindow(player.getCurrentMediaItemIndex(), (Window) player.window, 0L).durationUs);
    }
    return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, duration));
  }

  /**
   * Focus is re-evaluated as if in state 2. Only a player in state 1 moves on: its error is
   * cleared, and it becomes 4 on an empty timeline, otherwise 2.
   */
  public final void prepare() {
    ExoPlayerImpl player = this.player;
    player.verifyApplicationThread();
    boolean playWhenReady = player.getPlayWhenReady();
    AudioFocusHandler audioFocus = player.audioFocusHandler;
    int command = audioFocus.updateAudioFocus(2, playWhenReady);
    player.updatePlayWhenReady(command, command == -1 ? 2 : 1, playWhenReady);
    PlaybackInfo playbackInfo = player.playbackInfo;
    if (playbackInfo.playbackState == 1) {
      PlaybackInfo withoutError = playbackInfo.copyWithPlaybackError(null);
      PlaybackInfo preparing = withoutError.copyWithPlaybackState(withoutError.timeline.isEmpty() ? 4 : 2);
      // The ack is counted before sending, as every operation here that messages the internal
      // player does.
      player.pendingOperationAcks++;
      HandlerWrapper internalHandler = player.internalPlayer.handler;
      Message message = HandlerWrapper.obtainSystemMessage();
      message.message = internalHandler.handler.obtainMessage(29);
      message.sendToTarget();
      player.updatePlaybackInfo(preparing, 1, false, 5, -9223372036854775807L, -1);
    }
  }

  /**
   * released is set before anything else, so callbacks fired during teardown are ignored by
   * PlayerEventListener.
   */
  public final void release() {
    released = true;
    ExoPlayerImpl player = this.player;
    StringBuilder builder = new StringBuilder("Release ").append(Integer.toHexString(System.identityHashCode(player)))
        .append(" [AndroidXMedia3/1.4.1] [").append(MediaUtil.DEVICE_DEBUG_INFO).append("] [");
    String registeredModules;
    synchronized (LibraryInfo.class) {
      registeredModules = LibraryInfo.registeredModules;
    }
    Logger.info("ExoPlayerImpl", builder.append(registeredModules).append("]").toString());
    player.verifyApplicationThread();
    int sdkInt = MediaUtil.SDK_INT;
    if (sdkInt < 21) {
      AudioTrack track = player.keepSessionIdAudioTrack;
      if (track != null) {
        track.release();
        player.keepSessionIdAudioTrack = null;
      }
    }
    player.becomingNoisyManager.disable();
    AudioFocusHandler audioFocus = player.audioFocusHandler;
    audioFocus.playerControl = null;
    audioFocus.abandonAudioFocus();
    audioFocus.setAudioFocusState(0);
    PlaybackLoop internalPlayer = player.internalPlayer;
    boolean releasedCleanly;
    // Waits up to releaseTimeoutMs while holding the internal player's monitor. A dead playback
    // thread or an already released loop counts as a clean release.
    synchronized (internalPlayer) {
      if (!internalPlayer.released && internalPlayer.playbackLooper.getThread().isAlive()) {
        internalPlayer.handler.sendEmptyMessage(7);
        internalPlayer.waitUninterruptibly(new IndexedSupplier(3, internalPlayer), internalPlayer.releaseTimeoutMs);
        releasedCleanly = internalPlayer.released;
      } else {
        releasedCleanly = true;
      }
    }
    // A timed-out release is reported before the listener set is released below.
    if (!releasedCleanly) {
      player.listeners.sendEvent(10, new ReleaseEvent(8));
    }
    player.listeners.release();
    player.playbackInfoUpdateHandler.handler.removeCallbacksAndMessages(null);
    ListenerRegistry bandwidthMeter = player.bandwidthMeter;
    AnalyticsCollector analyticsCollector = player.analyticsCollector;
    CopyOnWriteArrayList listeners = (CopyOnWriteArrayList) ((ListenerRegistryImpl) bandwidthMeter).dispatcher.listeners;
    // Removing while iterating works because a CopyOnWriteArrayList iterator walks a snapshot.
    for (ListenerHolder holder : (CopyOnWriteArrayList<ListenerHolder>) listeners) {
      if (holder.listener == analyticsCollector) {
        holder.released = true;
        listeners.remove(holder);
      }
    }
    PlaybackInfo playbackInfo = player.playbackInfo;
    if (playbackInfo.sleepingForOffload) {
      player.playbackInfo = playbackInfo.copyWithEstimatedPosition();
    }
    // The final state is 1, with the loading period reset to the playing one and nothing buffered
    // past the position.
    PlaybackInfo idle = player.playbackInfo.copyWithPlaybackState(1);
    player.playbackInfo = idle;
    PlaybackInfo loading = idle.copyWithLoadingMediaPeriodId(idle.periodId);
    player.playbackInfo = loading;
    loading.bufferedPositionUs = loading.positionUs;
    player.playbackInfo.totalBufferedDurationUs = 0L;
    AnalyticsCollector collector = player.analyticsCollector;
    HandlerWrapper collectorHandler = collector.handler;
    Checks.checkStateNotNull(collectorHandler);
    collectorHandler.post(new RunAction(8, collector));
    DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.trackSelector;
    Object lock = trackSelector.lock;
    // Spatializer cleanup runs under the selector's lock and only on SDK 32 and up, where the
    // Spatializer API exists.
    synchronized (lock) {
      if (sdkInt >= 32) {
        SpatializerHolder spatializer = trackSelector.spatializer;
        if (spatializer != null) {
          SpatializerListener listener = (SpatializerListener) spatializer.listener;
          if (listener != null && (Handler) spatializer.handler != null) {
            ((Spatializer) spatializer.spatializer).removeOnSpatializerStateChangedListener(listener);
            ((Handler) spatializer.handler).removeCallbacksAndMessages(null);
            spatializer.handler = null;
            spatializer.listener = null;
          }
        }
      }
    }
    trackSelector.invalidationListener = null;
    trackSelector.bandwidthMeter = null;
    // Only a surface held in ownedSurface is released and cleared.
    Surface surface = player.ownedSurface;
    if (surface != null) {
      surface.release();
      player.ownedSurface = null;
    }
    player.released = true;
  }

  /**
   * Applies each stored preference until it succeeds. A nested call during a pass returns at once,
   * so selectTrack's parameter changes cannot start another pass. The finally clears the guard
   * even when an exception is thrown.
   */
  public final void applyPreferredTracks() {
    if (selectingTracks) {
      return;
    }
    selectingTracks = true;
    try {
      if (!primaryTrackSelected && !preferredAudioLanguage.isEmpty()) {
        primaryTrackSelected = selectTrack(1, preferredAudioLanguage);
      }
      if (!secondaryTrackSelected && !preferredSubtitleLanguage.isEmpty()) {
        secondaryTrackSelected = selectTrack(3, preferredSubtitleLanguage);
      }
    } finally {
      selectingTracks = false;
    }
  }

  public final void seekTo(int milliseconds) {
    // Negative times clamp to 0. An index of -1, or one past the window count of a non-empty
    // timeline, makes this a no-op.
    long positionMs = Math.max(0, milliseconds);
    ExoPlayerImpl player = this.player;
    int mediaItemIndex = player.getCurrentMediaItemIndex();
    player.verifyApplicationThread();
    if (mediaItemIndex != -1) {
      Checks.checkArgument(mediaItemIndex >= 0);
      Timeline timeline = player.playbackInfo.timeline;
      if (timeline.isEmpty() || mediaItemIndex < timeline.getWindowCount()) {
        AnalyticsCollector analyticsCollector = player.analyticsCollector;
        // The seek-start analytics event is sent only while isSeeking is false.
        if (!analyticsCollector.isSeeking) {
          EventTime eventTime = analyticsCollector.generateCurrentPlayerMediaPeriodEventTime();
          analyticsCollector.isSeeking = true;
          analyticsCollector.sendEvent(eventTime, -1, new AnalyticsEvent(6));
        }
        player.pendingOperationAcks++;
        // During an ad the seek is dropped. The ack counted above is balanced by posting an update
        // that acknowledges one operation.
        if (player.isPlayingAd()) {
          Logger.warn("ExoPlayerImpl", "seekTo ignored because an ad is playing");
          PlaybackInfoUpdate update = new PlaybackInfoUpdate(player.playbackInfo);
          update.incrementPendingOperationAcks(1);
          ExoPlayerImpl owner = player.playbackInfoUpdateListener.player;
          owner.playbackInfoUpdateHandler.post(new PostAction(owner, update, 26));
        } else {
          PlaybackInfo playbackInfo = player.playbackInfo;
          int state = playbackInfo.playbackState;
          // && binds tighter, so state 3 always masks to 2, and state 4 does so only on a
          // non-empty timeline.
          PlaybackInfo newPlaybackInfo = state == 3 || state == 4 && !timeline.isEmpty()
              ? player.playbackInfo.copyWithPlaybackState(2) : playbackInfo;
          int oldMediaItemIndex = player.getCurrentMediaItemIndex();
          PlaybackInfo masked = player.maskTimelineAndPosition(newPlaybackInfo, timeline,
              player.getPeriodPositionUsAfterTimelineChanged(timeline, mediaItemIndex, positionMs));
          long positionUs = MediaUtil.msToUs(positionMs);
          player.internalPlayer.handler.obtainMessage(3, new SeekRequest(timeline, mediaItemIndex, positionUs)).sendToTarget();
          player.updatePlaybackInfo(masked, 0, true, 1, player.getCurrentPositionUs(masked), oldMediaItemIndex);
        }
      }
    }
  }

  /**
   * Replaces the whole playlist with one item for uri. A null uri yields an item without local
   * configuration.
   */
  public final void setMediaUri(Uri uri) {
    ClippingSettingsBuilder clipping = new ClippingSettingsBuilder();
    List streamKeys = Collections.emptyList();
    ArrayFixedList subtitles = ArrayFixedList.EMPTY;
    LiveSettingsBuilder liveSettings = new LiveSettingsBuilder();
    RequestMetadata requestMetadata = RequestMetadata.EMPTY;
    LocalConfiguration localConfiguration = uri != null
        ? new LocalConfiguration(uri, null, null, streamKeys, subtitles, -9223372036854775807L) : null;
    MediaItem mediaItem = new MediaItem("", new ClippingSettings(clipping), localConfiguration,
        new LiveSettings(liveSettings), MediaMetadata.EMPTY, requestMetadata);
    ExoPlayerImpl player = this.player;
    ArrayFixedList mediaItems = FixedList.of(mediaItem);
    player.verifyApplicationThread();
    ArrayList mediaSources = new ArrayList<>();
    for (int i = 0; i < mediaItems.count; i++) {
      MediaItem item = (MediaItem) mediaItems.get(i);
      mediaSources.add(player.mediaSourceFactory.createMediaSource(item));
    }
    player.verifyApplicationThread();
    player.getCurrentWindowIndexInternal(player.playbackInfo);
    player.getCurrentPosition();
    player.pendingOperationAcks++;
    ArrayList snapshots = player.mediaSourceHolderSnapshots;
    if (!snapshots.isEmpty()) {
      int size = snapshots.size();
      // Removing from the end avoids shifting the remaining elements.
      for (int i = size - 1; i >= 0; i--) {
        snapshots.remove(i);
      }
      // Drop the removed entries from the shuffle order and shift the rest down
      ShuffleOrder shuffleOrder = player.shuffleOrder;
      int[] shuffled = shuffleOrder.shuffled;
      int[] newShuffled = new int[shuffled.length - size];
      int removed = 0;
      // Entries below size are dropped and the rest move down by size, so removing 2 from
      // {1,3,0,2} leaves {1,0}. The new Random is seeded from the old one.
      for (int i = 0; i < shuffled.length; i++) {
        int index = shuffled[i];
        if (index >= 0 && index < size) {
          removed++;
        } else {
          int target = i - removed;
          if (index >= 0) {
            index -= size;
          }
          newShuffled[target] = index;
        }
      }
      player.shuffleOrder = new ShuffleOrder(newShuffled, new Random(shuffleOrder.random.nextLong()));
    }
    ArrayList holders = new ArrayList<>();
    for (int i = 0; i < mediaSources.size(); i++) {
      MediaSourceHolder holder = new MediaSourceHolder((MediaSource) mediaSources.get(i), player.useLazyPreparation);
      holders.add(holder);
      // Snapshots go in at the front in playlist order, matched by cloneAndInsert of the same
      // count below.
      snapshots.add(i, new SourceSnapshot(holder.uid, holder.mediaSource));
    }
    player.shuffleOrder = player.shuffleOrder.cloneAndInsert(holders.size());
    TimelineImpl timeline = new TimelineImpl(snapshots, player.shuffleOrder);
    boolean empty = timeline.isEmpty();
    int windowCount = timeline.windowCount;
    if (!empty && -1 >= windowCount) {
      throw new InvalidTimelineException();
    }
    int startWindowIndex = timeline.getFirstWindowIndex(false);
    PlaybackInfo masked = player.maskTimelineAndPosition(player.playbackInfo, timeline,
        player.getPeriodPositionUsAfterTimelineChanged(timeline, startWindowIndex, -9223372036854775807L));
    int state = masked.playbackState;
    // A player in state 1 stays there. Otherwise it becomes 2 for a valid start window, or 4. An
    // index of -1 keeps the masked state.
    if (startWindowIndex != -1 && state != 1) {
      if (!timeline.isEmpty() && startWindowIndex < windowCount) {
        state = 2;
      } else {
        state = 4;
      }
    }
    PlaybackInfo newPlaybackInfo = masked.copyWithPlaybackState(state);
    long startPositionUs = MediaUtil.msToUs(-9223372036854775807L);
    ShuffleOrder shuffleOrder = player.shuffleOrder;
    player.internalPlayer.handler.obtainMessage(17,
        new PlaylistRequest(holders, shuffleOrder, startWindowIndex, startPositionUs)).sendToTarget();
    // The third argument is true only when the period changes away from a non-empty timeline.
    player.updatePlaybackInfo(newPlaybackInfo, 0,
        !player.playbackInfo.periodId.periodUid.equals(newPlaybackInfo.periodId.periodUid)
            && !player.playbackInfo.timeline.isEmpty(),
        4, player.getCurrentPositionUs(newPlaybackInfo), -1);
  }

  /**
   * Changes only the speed and keeps the current pitch; equal parameters send nothing.
   */
  public final void setPlaybackSpeed(float playbackSpeed) {
    ExoPlayerImpl player = this.player;
    player.verifyApplicationThread();
    PlaybackParameters current = player.playbackInfo.playbackParameters;
    PlaybackParameters parameters = new PlaybackParameters(playbackSpeed, current.pitch);
    player.verifyApplicationThread();
    if (!player.playbackInfo.playbackParameters.equals(parameters)) {
      PlaybackInfo newPlaybackInfo = player.playbackInfo.copyWithPlaybackParameters(parameters);
      player.pendingOperationAcks++;
      player.internalPlayer.handler.obtainMessage(4, parameters).sendToTarget();
      player.updatePlaybackInfo(newPlaybackInfo, 0, false, 5, -9223372036854775807L, -1);
    }
  }

  /**
   * Null means no preference. A new audio language only re-arms its selection. A new subtitle
   * language also clears text overrides and disables text when it is empty. Both preferences are
   * then applied at once.
   */
  public final void setPreferredLanguages(String audioLanguage, String subtitleLanguage) {
    String safeAudioLanguage = audioLanguage == null ? "" : audioLanguage;
    String safeSubtitleLanguage = subtitleLanguage == null ? "" : subtitleLanguage;
    if (!safeAudioLanguage.equals(preferredAudioLanguage)) {
      primaryTrackSelected = false;
    }
    if (!safeSubtitleLanguage.equals(preferredSubtitleLanguage)) {
      secondaryTrackSelected = false;
      ExoPlayerImpl player = this.player;
      player.verifyApplicationThread();
      TrackInfo parameters = ((DefaultTrackSelector) player.trackSelector).getParameters();
      TrackParametersBuilder override = new TrackParametersBuilder(parameters);
      override.clearOverridesOfType(3);
      override.setTrackTypeDisabled(3, safeSubtitleLanguage.isEmpty());
      player.setTrackSelectionParameters(new TrackInfo(override));
    }
    preferredAudioLanguage = safeAudioLanguage;
    preferredSubtitleLanguage = safeSubtitleLanguage;
    applyPreferredTracks();
  }

  /**
   * Lists tracks of trackType at support level 4 only, capped at 64 options across all groups.
   */
  public final ArrayList<TrackOption> getTrackOptions(int trackType) {
    ArrayList<TrackOption> explicitOptions = new ArrayList<>();
    ExoPlayerImpl player = this.player;
    player.verifyApplicationThread();
    SelectionIterator trackGroups = player.playbackInfo.trackSelectorResult.tracks.groups.listIterator(0);
    while (trackGroups.hasNext()) {
      TrackGroupInfo group = (TrackGroupInfo) trackGroups.next();
      if (group.mediaTrackGroup.type != trackType) {
        continue;
      }
      for (int i = 0; i < group.length && explicitOptions.size() < 64; i++) {
        if (group.trackSupport[i] != 4) {
          continue;
        }
        AudioFormatInfo format = group.mediaTrackGroup.formats[i];
        String language = format.language;
        // A missing or "und" language gets no name; others use the display name in the fa locale.
        // A non-blank format label overrides either.
        String label = language == null || "und".equals(language) ? ""
          : Locale.forLanguageTag(language).getDisplayLanguage(new Locale("fa"));
        if (format.label != null && !format.label.trim().isEmpty()) {
          label = format.label;
        }
        // The fallback label is a type-specific prefix plus the 1-based option position.
        if (label.isEmpty()) {
          label = (trackType == 1 ? "صدای " : "زیرنویس ")
            + (explicitOptions.size() + 1);
        }
        // Ids include the running position, so identical formats stay distinct, but an id holds
        // only while the track order stays the same. Type 1, id 2, language en, no label,
        // audio/mp4a-latm as the first option gives 1:2:en:null:audio/mp4a-latm:0.
        String id = trackType + ":" + format.id + ":" + language + ":" + format.label + ":"
          + format.sampleMimeType + ":" + explicitOptions.size();
        explicitOptions.add(new TrackOption(group, i, id, label));
      }
    }
    return explicitOptions;
  }
}
