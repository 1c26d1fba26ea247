package app.movie.tasks;

import android.app.Dialog;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.player.PlayerManager;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Mode 0 finishes a ticket submission. Any other value moves on to the next episode.
 */
public final class DialogAction implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Dialog dialog;
    public final JSONObject result;

    public DialogAction(MainActivity activity, Dialog dialog, JSONObject result, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        this.result = result;
    }

    @Override
    public final void run() {
        JSONObject obj_q = this.result;
        Dialog dialog_for_close = this.dialog;
        MainActivity activity_for_callbacks = this.activity;
        switch (mode) {
            case 0:{
                dialog_for_close.dismiss();
                activity_for_callbacks.refreshTickets();
                activity_for_callbacks.showMessage(2, "تیکت شما ثبت شد.");
                activity_for_callbacks.openTicket(obj_q);
                return;
            }
            default:{
                dialog_for_close.dismiss();
                // Set before the player checks, so it holds even on the early returns below.
                activity_for_callbacks.nextEpisodeRequested = true;
                PlayerManager playerHolder = activity_for_callbacks.playerManager;
                if (playerHolder != null) {
                    ExoPlayer exo2 = playerHolder.player;
                    // Without a player error, playback either goes on within the active playlist or
                    // does nothing more; no URL is loaded in either case.
                    if (exo2.getPlayerError() == null) {
                        if (activity_for_callbacks.playlistActive) {
                            // Resume playing the current playlist.
                            activity_for_callbacks.playerManager.player.play();
                            activity_for_callbacks.updatePlayState(true);
                            activity_for_callbacks.refreshPlayerUi();
                        }
                        return;
                    }
                }
                // Runs when there is no player manager or it has failed. The larger
                // progress value is kept before the new URL starts, and the pending flag is
                // cleared.
                activity_for_callbacks.maxProgress = Math.max(activity_for_callbacks.maxProgress, activity_for_callbacks.currentProgress);
                activity_for_callbacks.progressPending = false;
                activity_for_callbacks.playUrl(obj_q.optString("video_url"));
                return;
            }
        }
    }
}
