/*
 * Builds and owns one ExoPlayer with set buffering, decoder fallback, movie audio with focus
 * handling and text tracks off. It attaches a PlayerEventListener that reads this object's public
 * fields directly. The output fields are set by the caller and read by that listener, and
 * release() raises released so the listener stops. Preferred audio and subtitle values are matched
 * as whole TrackOption ids built by getTrackOptions. A match latches per type until the preference
 * changes.
 */
package app.player;

import app.movie.tasks.EnqueueCallback;
import app.movie.tasks.SettingsChangeListener;

import android.net.Uri;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.Locale;

import net.dorrorel.movie.MainActivity;

/**
 * Owns the low-level player lifecycle behind the runtime controller.
 */
public final class PlayerManager {
  public final ExoPlayer player;
  /**
   * Set only by release(); once true, every listener handler returns without acting.
   */
  public boolean released;
  public boolean readyNotified;
  public SettingsChangeListener readyOutput;
  public SettingsChangeListener endedOutput;
  public EnqueueCallback errorOutput;
  public SettingsChangeListener cueOutput;
  public SettingsChangeListener videoSizeOutput;
  public SettingsChangeListener videoFallbackOutput;
  public String preferredAudioLanguage = "";
  public String preferredSubtitleLanguage = "";
  /**
   * Latched true when a preferred audio id matched, so applyPreferredTracks stops retrying until
   * setPreferredLanguages changes that id; secondaryTrackSelected does the same for subtitles.
   */
  public boolean primaryTrackSelected;
  public boolean secondaryTrackSelected;
  /**
   * Re-entry guard, true only while applyPreferredTracks runs.
   */
  public boolean selectingTracks;

  public PlayerManager(MainActivity app) {
    // Buffers: 15000 ms minimum, 35000 ms maximum, 1500 ms before playback starts, 3000 ms after a
    // rebuffer, and a 24 × 1024 × 1024 byte target. The builder checks their order.
    DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
        .setBufferDurationsMs(15000, 35000, 1500, 3000)
        .setTargetBufferBytes(25165824)
        .build();
    // Lets Media3 try another decoder when the first one fails to initialize.
    DefaultRenderersFactory renderers = new DefaultRenderersFactory(app).setEnableDecoderFallback(true);
    player = new ExoPlayer.Builder(app.getApplicationContext(), renderers).setLoadControl(loadControl).build();
    // Movie audio attributes with audio focus handling
    player.setAudioAttributes(new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build(), true);
    // Text tracks start disabled
    player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build());
    // The listener is given this object and reads its flags and outputs directly.
    player.addListener(new PlayerEventListener(this));
  }

  /**
   * Rebuilds the option list and matches the id exactly. An already selected match changes nothing
   * but still gives true. Otherwise the type is enabled and overridden to that single track. An id
   * not present, for example before tracks load, gives false.
   */
  public final boolean selectTrack(int trackType, String optionId) {
    ArrayList<TrackOption> options = getTrackOptions(trackType);
    for (TrackOption option : options) {
      if (!option.id.equals(optionId)) {
        continue;
      }
      if (!option.selected) {
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
            .setTrackTypeDisabled(trackType, false)
            .setOverrideForType(new TrackSelectionOverride(option.group.getMediaTrackGroup(), option.index))
            .build());
      }
      return true;
    }
    return false;
  }

  public final int getCurrentPosition() {
    // Clamps into 0 to Integer.MAX_VALUE, so 3,000,000,000 ms becomes Integer.MAX_VALUE and a
    // negative position becomes 0.
    return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, player.getCurrentPosition()));
  }

  /**
   * Yields a duration in ms: the playing ad's during an ad, otherwise the current item's. An
   * unknown duration clamps to 0, and values above Integer.MAX_VALUE clamp to it.
   */
  public final int getDuration() {
    return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, player.getDuration()));
  }

  public final void prepare() {
    player.prepare();
  }

  public final void release() {
    // Raised before the player is released, so any listener callback from then on returns early.
    released = true;
    player.release();
  }

  public final void applyPreferredTracks() {
    if (selectingTracks) {
      return;
    }
    selectingTracks = true;
    try {
      // A type is tried only while not latched and with a non-empty preference; a failed match
      // leaves the latch false, so the next onTracksChanged tries again.
      if (!primaryTrackSelected && !preferredAudioLanguage.isEmpty()) {
        primaryTrackSelected = selectTrack(C.TRACK_TYPE_AUDIO, preferredAudioLanguage);
      }
      if (!secondaryTrackSelected && !preferredSubtitleLanguage.isEmpty()) {
        secondaryTrackSelected = selectTrack(C.TRACK_TYPE_TEXT, preferredSubtitleLanguage);
      }
    } finally {
      selectingTracks = false;
    }
  }

  public final void seekTo(int milliseconds) {
    // Negative times clamp to 0.
    player.seekTo(Math.max(0, milliseconds));
  }

  public final void setMediaUri(Uri uri) {
    // A null uri sets MediaItem.EMPTY.
    player.setMediaItem(uri != null ? MediaItem.fromUri(uri) : MediaItem.EMPTY);
  }

  public final void setPlaybackSpeed(float playbackSpeed) {
    // Changes only the speed and keeps the current pitch.
    player.setPlaybackParameters(new PlaybackParameters(playbackSpeed, player.getPlaybackParameters().pitch));
  }

  public final void setPreferredLanguages(String audioLanguage, String subtitleLanguage) {
    // Null is treated as the empty string, which means no preference.
    String safeAudioLanguage = audioLanguage == null ? "" : audioLanguage;
    String safeSubtitleLanguage = subtitleLanguage == null ? "" : subtitleLanguage;
    // Changing the audio preference only resets its latch, leaving any existing audio override. A
    // subtitle change clears text overrides and enables text tracks only when the new preference
    // is non-empty.
    if (!safeAudioLanguage.equals(preferredAudioLanguage)) {
      primaryTrackSelected = false;
    }
    if (!safeSubtitleLanguage.equals(preferredSubtitleLanguage)) {
      secondaryTrackSelected = false;
      player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
          .clearOverridesOfType(C.TRACK_TYPE_TEXT)
          .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, safeSubtitleLanguage.isEmpty())
          .build());
    }
    preferredAudioLanguage = safeAudioLanguage;
    preferredSubtitleLanguage = safeSubtitleLanguage;
    // Applies at once; if the tracks are not known yet, onTracksChanged retries.
    applyPreferredTracks();
  }

  /**
   * Lists tracks of trackType that the device handles, capped at 64 options across all groups.
   */
  public final ArrayList<TrackOption> getTrackOptions(int trackType) {
    // Only FORMAT_HANDLED tracks are listed. A non-blank format label wins over the language's
    // display name in the "fa" locale, and null or "und" languages give no name. An empty label
    // becomes a type-specific prefix plus the 1-based position.
    ArrayList<TrackOption> explicitOptions = new ArrayList<>();
    for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
      if (group.getType() != trackType) {
        continue;
      }
      // The 64 cap is checked per track, so once reached, the remaining groups add nothing.
      for (int i = 0; i < group.length && explicitOptions.size() < 64; i++) {
        if (group.getTrackSupport(i) != C.FORMAT_HANDLED) {
          continue;
        }
        Format format = group.getTrackFormat(i);
        String language = format.language;
        String label = language == null || "und".equals(language) ? ""
          : Locale.forLanguageTag(language).getDisplayLanguage(new Locale("fa"));
        if (format.label != null && !format.label.trim().isEmpty()) {
          label = format.label;
        }
        if (label.isEmpty()) {
          label = (trackType == C.TRACK_TYPE_AUDIO ? "صدای " : "زیرنویس ")
            + (explicitOptions.size() + 1);
        }
        // Nulls print as "null". For example, the first audio option (type 1) with id "2",
        // language "en", no label and MIME audio/mp4a-latm gets "1:2:en:null:audio/mp4a-latm:0".
        String id = trackType + ":" + format.id + ":" + language + ":" + format.label + ":"
          + format.sampleMimeType + ":" + explicitOptions.size();
        explicitOptions.add(new TrackOption(group, i, id, label));
      }
    }
    return explicitOptions;
  }
}
