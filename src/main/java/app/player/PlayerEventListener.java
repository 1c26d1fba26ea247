/*
 * Receives Media3 player events for one PlayerManager and forwards them to the MainActivity
 * reached through that manager's optional output callbacks. Each handler returns early once the
 * manager is released. The ready state sets up the UI once, and the ended state stops progress
 * updates and finishes playback. Errors either hand HEVC decoder failures to the fallback output
 * or report to the activity. Cue text becomes subtitle text. Track changes reapply preferred
 * tracks and decide whether HEVC-only video needs the fallback.
 */
package app.player;

import app.movie.tasks.EnqueueCallback;
import app.movie.tasks.SettingsChangeListener;
import app.movie.tasks.UiUpdateTask;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.util.ArrayList;
import java.util.List;

import net.dorrorel.movie.MainActivity;

/**
 * Bridges Media3 callbacks into existing UI controller.
 */
public final class PlayerEventListener implements Player.Listener {
  public final PlayerManager controller;

  public PlayerEventListener(PlayerManager controller) {
    this.controller = controller;
  }

  @Override
  public final void onPlaybackStateChanged(int playbackState) {
    PlayerManager c = controller;
    if (c.released) {
      return;
    }
    // 3 is Player.STATE_READY in Media3. readyNotified is set before readyOutput is checked, so
    // the setup runs at most once while the flag stays set, even if no output is attached at that
    // moment.
    if (playbackState == 3 && !c.readyNotified) {
      c.readyNotified = true;
      SettingsChangeListener output = c.readyOutput;
      if (output != null) {
        MainActivity activity = output.activity;
        activity.playerPrepared = true;
        ExoPlayer player = c.player;
        // The video size is taken from the player at the moment it first becomes ready; later
        // changes arrive through onVideoSizeChanged.
        activity.videoWidth = player.getVideoSize().width;
        activity.videoHeight = player.getVideoSize().height;
        activity.applyVideoSize();
        // getDuration yields the clamped item duration, so this shows the total length.
        activity.durationText.setText(MainActivity.formatTime(c.getDuration()));
        activity.setPlayingUi(true);
        activity.onMediaReady();
        if (activity.autoPlay) {
          // Start playback through the player's audio focus handling
          player.play();
        }
        // Overrides the earlier setPlayingUi(true), so the controls end up showing playing only
        // when autoPlay started the player.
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
          // Drops any pending run of the progress task from the UI handler, so it does not fire
          // after playback ended.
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
  public final void onPlayerError(PlaybackException error) {
    PlayerManager c = controller;
    if (c.released) {
      return;
    }
    // Only a renderer error on an HEVC format with one of the four decoder codes below goes to the
    // fallback output, and then no message or report is made; every other error falls through to
    // the report.
    if (c.videoFallbackOutput != null && error instanceof ExoPlaybackException) {
      ExoPlaybackException messageError = (ExoPlaybackException) error;
      if (messageError.type == ExoPlaybackException.TYPE_RENDERER) {
        Format format = messageError.rendererFormat;
        if (format != null && "video/hevc".equals(format.sampleMimeType)) {
          switch (error.errorCode) {
            case PlaybackException.ERROR_CODE_DECODER_INIT_FAILED:
            case PlaybackException.ERROR_CODE_DECODING_FAILED:
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES:
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED:
              // Passes false here, whereas onTracksChanged passes true when a track's support tops
              // out at exceeding capabilities.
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
      // A refused address (a signed link that expired answers 403) names its HTTP status too.
      int status = error.getCause() instanceof HttpDataSource.InvalidResponseCodeException
          ? ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode : 0;
      // For example, error code 2004 with a 403 response as the cause gives "Media3 error
      // code=2004 http=403"; without an HTTP cause the http part is omitted.
      String message = "Media3 error code=" + errorCode + (status > 0 ? " http=" + status : "");
      activity.reportPlaybackError(output.key, message);
    }
  }

  @Override
  public final void onCues(CueGroup cueEvent) {
    PlayerManager c = controller;
    if (!c.released) {
      SettingsChangeListener output = c.cueOutput;
      if (output != null) {
        // The subtitle view is a text view: the cues' lines are shown one under another.
        List<CharSequence> cues = new ArrayList<>();
        // Cues without text, such as bitmap cues, are skipped, so they add no line.
        for (Cue cue : cueEvent.cues) {
          if (cue.text != null) cues.add(cue.text);
        }
        MainActivity activity = output.activity;
        // Only the manager the activity currently holds may write the view, so cues from a
        // replaced manager are ignored.
        if (c == activity.playerManager) {
          TextView view = activity.subtitleView;
          if (view != null) {
            // Nothing is shown while subtitles are disabled or hidden.
            view.setText(!activity.subtitlesEnabled || !activity.subtitlesVisible ? "" : TextUtils.join("\n", cues));
            // Called even when the text was cleared because subtitles are off or hidden.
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
    // Retries preferred audio and subtitle selection now that the track list is known; its
    // selectingTracks flag stops nested calls.
    c.applyPreferredTracks();
    // When a video track is selected, only selected video tracks are weighed; otherwise every
    // track in every video group is.
    boolean requireSupportedTracks = tracks.isTypeSelected(C.TRACK_TYPE_VIDEO);
    boolean hasPrimaryVideoTrack = false;
    int primaryVideoState = 0;
    // Breaking out of scan means a non-HEVC, DRM-unsupported or handled track was found, which
    // settles that no fallback is needed.
    scan:
    for (Tracks.Group trackGroup : tracks.getGroups()) {
      if (trackGroup.getType() != C.TRACK_TYPE_VIDEO) {
        continue;
      }
      for (int j = 0; j < trackGroup.length; j++) {
        if (requireSupportedTracks && !trackGroup.isTrackSelected(j)) {
          continue;
        }
        Format format = trackGroup.getTrackFormat(j);
        if (!"video/hevc".equals(format.sampleMimeType)) {
          // A considered non-HEVC video track means this is not an HEVC-only decision.
          hasPrimaryVideoTrack = false;
          break scan;
        }
        // Media3 support levels: 4 is FORMAT_HANDLED, 3 EXCEEDS_CAPABILITIES, 2 UNSUPPORTED_DRM, 1
        // UNSUPPORTED_SUBTYPE, 0 UNSUPPORTED_TYPE.
        int formatSupport = trackGroup.getTrackSupport(j);
        // A handled track whose codec string starts with hvc1.4. or hev1.4. is downgraded to 3
        // when hasDecoder finds no device decoder accepting the full format.
        if (formatSupport == 4) {
          String codecs = format.codecs;
          if (codecs != null && (codecs.startsWith("hvc1.4.") || codecs.startsWith("hev1.4."))
              && !hasDecoder(format)) {
            formatSupport = 3;
          }
        }
        if (formatSupport == 2 || formatSupport == 4) {
          hasPrimaryVideoTrack = false;
          break scan;
        }
        // Only levels 0, 1 and 3 reach here, so tracks at 1 and 3 give a state of 3.
        primaryVideoState = Math.max(primaryVideoState, formatSupport);
        hasPrimaryVideoTrack = true;
      }
    }
    // No weighed video track, or a break out of scan, gives 4, which suppresses the fallback
    // below.
    if (!hasPrimaryVideoTrack) {
      primaryVideoState = 4;
    }

    SettingsChangeListener output = c.videoFallbackOutput;
    // For example, one selected HEVC track downgraded to 3 gives handlePlayerError(true), while
    // tracks at 0 or 1 give handlePlayerError(false).
    if (output != null && primaryVideoState != 4) {
      output.handlePlayerError(primaryVideoState == 3);
    }
  }

  /** Whether a decoder of the device plays this format (its profile and level included). */
  public static boolean hasDecoder(Format format) {
    try {
      // Both false arguments ask for non-secure, non-tunneling decoders of the MIME type; the
      // first whose isFormatSupported accepts the format ends the search.
      for (MediaCodecInfo info : MediaCodecUtil.getDecoderInfos(format.sampleMimeType, false, false)) {
        if (info.isFormatSupported(format)) {
          return true;
        }
      }
    } catch (MediaCodecUtil.DecoderQueryException e) {
      // No decoder list means no decoder.
    }
    return false;
  }
}
