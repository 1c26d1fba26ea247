package app.ui;

import android.media.MediaPlayer;

import net.dorrorel.movie.MainActivity;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
  public final MainActivity activity;

  public VideoSizeListener(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * The width is stored in fallbackVideoWidth and the height in fallbackVideoHeight. Both are set before
   * updateVideoSize reads them.
   */
  @Override public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
    activity.fallbackVideoWidth = width; activity.fallbackVideoHeight = height; activity.updateVideoSize();
  }
}
