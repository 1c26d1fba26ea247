/*
 * Runnable for two UI follow-ups, each chosen by the constructor used. Mode 0 finishes an unlock:
 * it clears the pending flag, applies the unlocked item and posts a MainActivityTask2 with the
 * clamped counts. Mode 1 moves the built-in player's progress to a reported position, but only
 * while the same user and item are still playing.
 */
package app.movie.tasks;

import app.api2.SessionStore;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class TicketReadyTask implements Runnable {

    public final int mode;

    public final MainActivity activity;
    public final int first;
    public final Object payload;
    public final int second;

    public TicketReadyTask(MainActivity activity, int i, String str, int n) {
        this.mode = 1;
        this.activity = activity;
        this.first = i;
        this.payload = str;
        this.second = n;
    }

    public TicketReadyTask(MainActivity activity, JSONObject jSONObject, int n, int n2) {
        this.mode = 0;
        this.activity = activity;
        this.payload = jSONObject;
        this.first = n;
        this.second = n2;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                JSONObject item = (JSONObject) this.payload;
                int unlockCoins = this.first;
                int gemsCost = this.second;
                activity.unlockPending = false;
                activity.applyUnlockedItem(item);
                // The follow-up is posted only when a content view exists, and negative counts are
                // first clamped to zero.
                if (activity.contentView != null) {
                    int coins = Math.max(0, unlockCoins);
                    int gems = Math.max(0, gemsCost);

                    activity.contentView.post(new MainActivityTask2(activity, coins, gems, 4));
                }
                return;
            }

            default: {
                MainActivity mainActivity = this.activity;
                int userId = this.first;
                // only applies while the same item is still playing in the built-in player
                if ("internal_player".equals(mainActivity.playerMode) && mainActivity.currentPlayback != null) {
                    SessionStore sessionStore = mainActivity.sessionStore;
                    if (sessionStore != null && userId == sessionStore.getSessionOrEmpty().userId
                            && ((String) this.payload).equals(MainActivity.playbackKey(mainActivity.currentPlayback))) {
                        // second is in seconds, so times 1000 gives milliseconds, for example 90
                        // gives 90000. Taking the max means the position only moves forward.
                        mainActivity.playedPositionMs = Math.max(mainActivity.playedPositionMs, this.second * 1000);
                        mainActivity.refreshPlaybackProgress();
                    }
                }
                return;
            }
        }
    }
}
