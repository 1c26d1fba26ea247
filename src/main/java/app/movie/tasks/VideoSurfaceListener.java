/*
 * Ties playback to the lifecycle of a TextureView's surface. When the texture becomes available,
 * it wraps it in a Surface, stores that on the activity and starts the current video. When the
 * texture is destroyed, it stops playback, keeps the position to resume from and releases the
 * player and the surface. A size change only refreshes the video layout.
 */
package app.movie.tasks;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import net.dorrorel.movie.MainActivity;

public final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
    public final MainActivity activity;
    public final String defaultUrl;

    public VideoSurfaceListener(MainActivity activity, String defaultUrl) {
        this.activity = activity;
        this.defaultUrl = defaultUrl;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        Surface surface = new Surface(texture);
        MainActivity activity = this.activity;
        activity.videoSurface = surface;
        // Plays currentVideo's video_url, falling back to defaultUrl when that key is missing;
        // currentVideo must be non-null here.
        activity.playVideo(activity.currentVideo.optString("video_url", defaultUrl));
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        MainActivity activity = this.activity;
        activity.stopPlayback();
        activity.updateControls(true, false);
        // Saving lastPosition and clearing positionRestored lets the next start return to where
        // playback stopped.
        activity.resumePosition = activity.lastPosition;
        activity.positionRestored = false;
        activity.releasePlayer();
        Surface surface = activity.videoSurface;
        if (surface != null) {
            try {
                surface.release();
            } catch (RuntimeException error) {
            }
        }
        activity.videoSurface = null;
        // Returning true tells the TextureView that the SurfaceTexture may be released and will
        // not be drawn to after this call.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        this.activity.updateVideoLayout();
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
