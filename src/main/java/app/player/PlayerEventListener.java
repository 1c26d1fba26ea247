package app.player;

import collect.SelectionIterator;

import codec.CodecLookup;

import app.movie.tasks.EnqueueCallback;
import app.movie.tasks.SettingsChangeListener;
import app.movie.tasks.UiUpdateTask;

import android.os.Handler;

import androidx.media3.ui.SubtitleView;

import java.util.Collections;
import java.util.List;

import net.dorrorel.movie.MainActivity;

import common.AudioFormatInfo;
import common.AudioListener;
import common.StateDelta;
import common.TrackGroupInfo;
import common.Tracks;
import common.VideoSize;

import playback.ExoPlayerImpl;
import playback.PlayerMessageException;

import text.CueEvent;

/**
 * Bridges Media3 callbacks into existing UI controller.
 */
public final class PlayerEventListener implements AudioListener {
  public final PlayerManager controller;

  public PlayerEventListener(PlayerManager controller) {
    this.controller = controller;
  }

  @Override
  public final void onPlaybackState(int playbackState) {
    PlayerManager c = controller;
    if (c.released) {
      return;
    }
    if (playbackState == 3 && !c.readyNotified) {
      c.readyNotified = true;
      SettingsChangeListener output = c.readyOutput;
      if (output != null) {
        MainActivity activity = output.activity;
        activity.playerPrepared = true;
        ExoPlayerImpl player = c.player;
        player.verifyApplicationThread();
        activity.videoWidth = player.videoSize.width;
        player.verifyApplicationThread();
        activity.videoHeight = player.videoSize.height;
        activity.applyVideoSize();
        // getCurrentPosition yields the clamped item duration, so this shows the total length.
        activity.durationText.setText(MainActivity.formatTime(c.getCurrentPosition()));
        activity.setPlayingUi(true);
        activity.onMediaReady();
        if (activity.autoPlay) {
          // Start playback through the player's audio focus handling
          player.verifyApplicationThread();
          player.verifyApplicationThread();
          int state = player.playbackInfo.playbackState;
          int command = player.audioFocusHandler.updateAudioFocus(state, true);
          // A command of -1 passes 2 as the second argument, anything else passes 1, the same
          // mapping PlayerManager uses.
          player.updatePlayWhenReady(command, command == -1 ? 2 : 1, true);
        }
        // Reflects autoPlay after the attempt, replacing the true set above when autoplay is off.
        activity.setPlayingUi(activity.autoPlay);
        activity.refreshControls();
        activity.scheduleControlsHide();
      }
    } else if (playbackState == 4) {
      SettingsChangeListener output = c.endedOutput;
      if (output != null) {
        MainActivity activity = output.activity;
        activity.setPlayingUi(false);
        Handler handler = activity.uiHandler;
        if (handler != null) {
          // The progress task is unscheduled before finishing, so a pending run is dropped.
          UiUpdateTask task = activity.progressTask;
          if (task != null) {
            handler.removeCallbacks(task);
          }
        }
        activity.onPlaybackEnded();
        activity.finishPlayback(true, true);
      }
    }
  }

  @Override
  public final void onPlayerError(StateDelta error) {
    PlayerManager c = controller;
    if (c.released) {
      return;
    }
    // Only a type 1 exception with an HEVC format and code 4001, 4003, 4004 or 4005 goes to the
    // fallback with false, and the generic message is then skipped. Every other error, including
    // other codes, reaches errorOutput.
    if (c.videoFallbackOutput != null && error instanceof PlayerMessageException) {
      PlayerMessageException messageError = (PlayerMessageException) error;
      if (messageError.type == 1) {
        AudioFormatInfo format = messageError.rendererFormat;
        if (format != null && "video/hevc".equals(format.sampleMimeType)) {
          switch (error.errorCode) {
            case 4001:
            case 4003:
            case 4004:
            case 4005:
              c.videoFallbackOutput.handlePlayerError(false);
              return;
            default:
              break;
          }
        }
      }
    }
    EnqueueCallback output = c.errorOutput;
    if (output != null) {
      int errorCode = error.errorCode;
      MainActivity activity = output.activity;
      activity.showMessage(3, "\u067e\u062e\u0634 \u0648\u06cc\u062f\u06cc\u0648 \u0628\u0627 \u067e\u062e\u0634\u200c\u06a9\u0646\u0646\u062f\u0647 \u062f\u0627\u062e\u0644\u06cc \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
      String message = "Media3 error code=" + errorCode;
      activity.reportPlaybackError(output.source, message);
    }
  }

  @Override
  public final void onCues(CueEvent cueEvent) {
    PlayerManager c = controller;
    if (!c.released) {
      SettingsChangeListener output = c.cueOutput;
      if (output != null) {
        List cues = cueEvent.cues;
        MainActivity activity = output.activity;
        // Cues from a manager that is no longer the activity's current one are ignored.
        if (c == activity.playerManager) {
          SubtitleView view = activity.subtitleView;
          if (view != null) {
            // An empty list clears the shown cues while subtitles are disabled or hidden.
            view.setCues(!activity.subtitlesEnabled || !activity.subtitlesVisible ? Collections.emptyList() : cues);
            activity.onSubtitlesUpdated();
          }
        }
      }
    }
  }

  @Override
  public final void onVideoSizeChanged(VideoSize videoSize) {
    PlayerManager c = controller;
    if (!c.released) {
      SettingsChangeListener output = c.videoSizeOutput;
      if (output != null) {
        int width = videoSize.width;
        MainActivity activity = output.activity;
        activity.videoWidth = width;
        activity.videoHeight = videoSize.height;
        activity.applyVideoSize();
      }
    }
  }

  @Override
  public final void onTracksChanged(Tracks tracks) {
    PlayerManager c = controller;
    if (c.released) {
      return;
    }
    c.applyPreferredTracks();
    // When a video track is selected, only selected tracks count; otherwise every video track
    // does.
    boolean requireSupportedTracks = tracks.isTypeSelected(2);
    boolean hasPrimaryVideoTrack = false;
    int primaryVideoState = 0;
    SelectionIterator iterator = tracks.groups.listIterator(0);
    scan:
    while (iterator.hasNext()) {
      TrackGroupInfo trackGroup = (TrackGroupInfo) iterator.next();
      if (trackGroup.mediaTrackGroup.type != 2) {
        continue;
      }
      for (int j = 0; j < trackGroup.length; j++) {
        if (requireSupportedTracks && !trackGroup.trackSelected[j]) {
          continue;
        }
        AudioFormatInfo format = trackGroup.mediaTrackGroup.formats[j];
        if (!"video/hevc".equals(format.sampleMimeType)) {
          // A considered non-HEVC video track means this is not an HEVC-only decision.
          hasPrimaryVideoTrack = false;
          break scan;
        }
        int formatSupport = trackGroup.trackSupport[j];
        // A level 4 track with an hvc1.4. or hev1.4. codec string but no decoder found is treated
        // as level 3.
        if (formatSupport == 4) {
          String codecs = format.codecs;
          if (codecs != null && (codecs.startsWith("hvc1.4.") || codecs.startsWith("hev1.4."))
              && CodecLookup.findDecoder(format) == null) {
            formatSupport = 3;
          }
        }
        // Any non-HEVC track, or an HEVC track at level 2 or 4, ends the scan with no callback.
        // The callback fires only if every considered track is HEVC at another level, with true
        // when the highest level is 3. Levels 1 and 3 give handlePlayerError(true), and levels 1
        // and 1 give false. No video tracks give no call.
        if (formatSupport == 2 || formatSupport == 4) {
          hasPrimaryVideoTrack = false;
          break scan;
        }
        primaryVideoState = Math.max(primaryVideoState, formatSupport);
        hasPrimaryVideoTrack = true;
      }
    }
    if (!hasPrimaryVideoTrack) {
      primaryVideoState = 4;
    }

    SettingsChangeListener output = c.videoFallbackOutput;
    if (output != null && primaryVideoState != 4) {
      output.handlePlayerError(primaryVideoState == 3);
    }
  }
}
