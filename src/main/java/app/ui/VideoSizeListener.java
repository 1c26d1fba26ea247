package app.ui;

import android.media.MediaPlayer;

import net.dorrorel.movie.MainActivity;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
  public final MainActivity activity;

  public VideoSizeListener(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * The width is stored in maxAttempts and the height in contentHeight. Both are set before
   * updateVideoSize reads them.
   */
  @Override public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
    activity.maxAttempts = width; activity.contentHeight = height; activity.updateVideoSize();
  }
}
