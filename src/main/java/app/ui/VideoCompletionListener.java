/*
 * At the end of playback, resets the play/pause label and cancels the pending historyStore
 * callback on uiHandler when both exist. It then refreshes progress once more and saves the watch
 * position with both flags set.
 */
package app.ui;

import android.media.MediaPlayer;

import net.dorrorel.movie.MainActivity;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
  public final MainActivity activity;

  public VideoCompletionListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onCompletion(MediaPlayer player) {
    activity.playPauseButton.setText("\u25b6"); if (activity.uiHandler != null && activity.historyStore != null) activity.uiHandler.removeCallbacks(activity.historyStore); activity.updatePlaybackProgress(); activity.saveWatchProgress(true, true);
  }
}
