/*
 * Applies a seek bar's 0–100 progress either to the window brightness or to the music stream
 * volume, as chosen once by the constructor flag. The activity's scheduled task is cancelled when
 * a drag starts and restarted when it ends, so the two tracking callbacks bracket every user drag.
 */
package app.ui;

import android.media.AudioManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import net.dorrorel.movie.MainActivity;

public final class BrightnessVolumeListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;
    public final boolean useBrightness;

    public BrightnessVolumeListener(MainActivity activity, boolean brightnessPanel) {
        this.activity = activity;
        this.useBrightness = brightnessPanel;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar panel) {
        activity.cancelScheduledTask();
    }

    @Override
    public final void onProgressChanged(SeekBar panel, int progress, boolean z) {
        // The third argument is the fromUser flag, so programmatic setProgress calls change
        // nothing here.
        if (!z) {
            return;
        }
        boolean b = useBrightness;
        MainActivity mainActivity = activity;
        if (b) {
            Window window = mainActivity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Brightness is floored at 0.05 so the screen never goes fully dark: progress 0 gives
            // 0.05 and progress 60 gives 0.6.
            params.screenBrightness = Math.max(0.05F, Math.min(1.0F, progress / 100.0F));
            window.setAttributes(params);
        } else {
            AudioManager audioManager = (AudioManager) mainActivity.getSystemService("audio");
            if (audioManager != null) {
                // The maximum is floored at 1 so the scaling never multiplies by zero; with a
                // maximum of 15, progress 50 gives round(7.5) = 8.
                int maxVolume = Math.max(1, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                int target = Math.round((progress / 100.0F) * maxVolume);
                // The result is clamped into 0..max, and flags 0 changes the volume without
                // showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(maxVolume, target)), 0);
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar panel) {
        activity.restartScheduledTask();
    }
}
