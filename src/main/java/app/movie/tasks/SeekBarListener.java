/*
 * Connects the player seek bar to the activity's player. While the thumb is dragged only the time
 * label changes, and the real seek happens once, on release. userSeeking is true for the length of
 * the drag. The controls hide timer is cancelled when the drag starts and rescheduled when it
 * ends.
 */
package app.movie.tasks;

import android.widget.SeekBar;

import net.dorrorel.movie.MainActivity;

import app.player.PlayerManager;

/**
 * The seek bar runs on a 0–1000 scale, which is mapped onto the player's duration.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;

    public SeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes not made by the user are ignored, so playback updates never rewrite the
        // preview text.
        if (fromUser) {
            MainActivity activity = this.activity;
            PlayerManager playerManager = activity.player;
            // Nothing is computed until the player exists and is prepared, because the duration is
            // read from it.
            if (playerManager != null && activity.playerPrepared) {
                float durationMs = playerManager.getDuration();
                // For example, progress 250 with a duration of 80000 gives
                // formatTime(20000).
                activity.seekTimeText.setText(MainActivity.formatTime((int) (((float) progress) / 1000.0f * durationMs)));
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        MainActivity activity = this.activity;
        activity.userSeeking = true;
        activity.cancelControlsHide();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        MainActivity activity = this.activity;
        PlayerManager playerManager = activity.player;
        if (playerManager != null && activity.playerPrepared) {
            float durationMs = playerManager.getDuration();
            // Progress 500 with a duration of 3600000 seeks to 1800000. When the player check
            // fails the seek is skipped, but the flag is still cleared and hiding is rescheduled.
            activity.player.seekTo((int) (((float) seekBar.getProgress()) / 1000.0f * durationMs));
        }
        activity.userSeeking = false;
        activity.scheduleControlsHide();
    }
}
