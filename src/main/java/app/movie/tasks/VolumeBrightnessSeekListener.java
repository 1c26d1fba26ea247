/*
 * Treats seek progress as a percentage and applies it either to window brightness or to
 * music-stream volume, depending on brightnessMode. It pauses MainActivity's control auto-hide
 * while the thumb is held and resumes it on release.
 */
package app.movie.tasks;

import android.media.AudioManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import net.dorrorel.movie.MainActivity;

public final class VolumeBrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;

    public final boolean brightnessMode;

    public VolumeBrightnessSeekListener(MainActivity mainActivity, boolean brightnessMode) {
        this.activity = mainActivity;
        this.brightnessMode = brightnessMode;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes not made by the user are ignored, so moving the bar from code never changes
        // brightness or volume.
        if (!fromUser) {
            return;
        }
        MainActivity mainActivity = this.activity;
        if (this.brightnessMode) {
            Window window = mainActivity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Clamped to 0.05–1.0: progress 2 gives 0.05 rather than 0.02, and progress 100 gives
            // full brightness.
            attributes.screenBrightness = Math.max(0.05f, Math.min(1.0f, ((float) progress) / 100.0f));
            window.setAttributes(attributes);
            return;
        }
        AudioManager audioManager = (AudioManager) mainActivity.getSystemService("audio");
        if (audioManager != null) {
            int max = Math.max(1, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // Scales progress to the stream maximum, so max 15 at progress 50 gives round(7.5) =
            // 8. The flags argument of 0 requests no volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, Math.round((((float) progress) / 100.0f) * ((float) max)))), 0);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.activity.pauseControlsHide();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.resumeControlsHide();
    }
}
