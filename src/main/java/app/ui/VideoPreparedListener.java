/*
 * Once the media is prepared, marks the player ready and records the video size before calling
 * updateVideoSize. It then shows the duration and calls resumePlayback before player.start().
 * Last, it schedules the periodic UI update and the controls auto-hide.
 */
package app.ui;

import android.media.MediaPlayer;

import net.dorrorel.movie.MainActivity;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
  public final MainActivity activity;

  public VideoPreparedListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onPrepared(MediaPlayer player) {
    activity.playerPrepared = true; activity.fallbackVideoWidth = player.getVideoWidth(); activity.fallbackVideoHeight = player.getVideoHeight(); activity.updateVideoSize(); activity.durationLabel.setText(MainActivity.formatTime(player.getDuration())); activity.playPauseButton.setText("\u2161"); activity.resumePlayback(); player.start(); activity.scheduleUiUpdate(); activity.scheduleControlsHide();
  }
}
