package app.movie.tasks;

import android.app.Dialog;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.player.PlayerManager;
import y.z_2;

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
                    z_2 exo2 = playerHolder.player;
                    exo2.w();
                    // When this is null, playback either steps within the active playlist or does
                    // nothing more; no URL is loaded in either case.
                    if (exo2.Z.f == null) {
                        if (activity_for_callbacks.playlistActive) {
                            // Skip to the next item of the current playlist.
                            z_2 player_local_1 = activity_for_callbacks.playerManager.player;
                            player_local_1.w();
                            player_local_1.w();
                            int current_index = player_local_1.Z.e;
                            int next_index = player_local_1.y_3.d(current_index, true);
                            // When there is no next index (-1), 2 is passed instead of 1.
                            player_local_1.t(next_index, next_index != -1 ? 1 : 2, true);
                            activity_for_callbacks.updatePlayState(true);
                            activity_for_callbacks.refreshPlayerUi();
                        }
                        return;
                    }
                }
                // Runs when there is no player manager or the field above is set. The larger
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
