/*
 * Ties a MediaPlayer to a TextureView surface. When the surface appears, any older player is
 * released and a new one is built on that surface for videoUrl, with size, prepared, completion
 * and error listeners, and then prepared asynchronously. When the surface is destroyed, only the
 * Surface wrapper is released and cleared.
 */
package app.ui;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import net.dorrorel.movie.MainActivity;

/** Creates the MediaPlayer for the given URL once the TextureView's surface is ready. */
public final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
  public final MainActivity activity;
  public final String videoUrl;

  public VideoSurfaceListener(MainActivity activity, String videoUrl) {
    this.activity = activity;
    this.videoUrl = videoUrl;
  }

  @Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
    activity.previewSurface = new Surface(surface);
    String selectedUrl = videoUrl;
    // Release errors are ignored so that a new player can still be created.
    if (activity.mediaPlayer != null) try { activity.mediaPlayer.release(); } catch (RuntimeException ignored) {}
    activity.mediaPlayer = null;
    // playerPrepared stays false until the new player is ready, so SeekBarHandler skips seeking in
    // the meantime.
    activity.playerPrepared = false;
    try {
      activity.mediaPlayer = new MediaPlayer();
      activity.mediaPlayer.setSurface(activity.previewSurface);
      activity.mediaPlayer.setDataSource(activity, Uri.parse(selectedUrl));
      activity.mediaPlayer.setOnVideoSizeChangedListener(new app.ui.VideoSizeListener(activity));
      activity.mediaPlayer.setOnPreparedListener(new app.ui.VideoPreparedListener(activity));
      activity.mediaPlayer.setOnCompletionListener(new app.ui.VideoCompletionListener(activity));
      activity.mediaPlayer.setOnErrorListener(new app.ui.PlayerErrorListener(activity));
      // prepareAsync returns at once. Setup exceptions land in the catch below, while later
      // failures reach the error listener.
      activity.mediaPlayer.prepareAsync();
    } catch (Exception e) {
      activity.showMessage(3, "پخش ویدیو با پخش\u200cکننده داخلی ناموفق بود.");
      activity.clearPendingAction();
    }
  }

  @Override public void onSurfaceTextureSizeChanged(SurfaceTexture s, int w, int h) { activity.refreshLayout(); }

  @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture s) {
    if (activity.previewSurface != null) try { activity.previewSurface.release(); } catch (RuntimeException ignored) {}
    activity.previewSurface = null;
    // Returning true tells TextureView that the SurfaceTexture may be released now.
    return true;
  }

  @Override public void onSurfaceTextureUpdated(SurfaceTexture s) {}
}
