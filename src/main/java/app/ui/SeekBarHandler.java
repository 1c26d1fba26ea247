/*
 * Treats seek bar progress as thousandths of the duration: progress 250 on a 200000 ms video maps
 * to 50000 ms. While the bar is dragged, the target time is shown and scheduled updates are
 * cancelled. On release the player seeks and updates resume.
 */
package app.ui;

import android.widget.SeekBar;

import net.dorrorel.movie.MainActivity;

/** Seeks the internal MediaPlayer from the player's seek bar. */
public final class SeekBarHandler implements SeekBar.OnSeekBarChangeListener {
  public final MainActivity activity;
  public SeekBarHandler(MainActivity activity){this.activity=activity;}

  @Override public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    if(fromUser && activity.mediaPlayer!=null && activity.playerPrepared)
      activity.seekPositionLabel.setText(MainActivity.formatTime((int)((progress/1000f)*activity.mediaPlayer.getDuration())));
  }

  @Override public void onStartTrackingTouch(SeekBar bar) { activity.isLoading2=true; activity.cancelScheduledTask(); }

  @Override public void onStopTrackingTouch(SeekBar bar) {
    if(activity.mediaPlayer!=null && activity.playerPrepared)
      activity.mediaPlayer.seekTo((int)((bar.getProgress()/1000f)*activity.mediaPlayer.getDuration()));
    activity.isLoading2=false;
    activity.resumeUpdates();
  }
}
