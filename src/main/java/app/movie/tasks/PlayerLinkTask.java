/*
 * Delivers the result of fetching an episode's playback link to the internal player. The result is
 * used only if the request is still the live one: the token, playing item, screen, activity
 * lifetime, player adapter and session id must all still match. It then either plays the link or
 * closes the player and shows an error.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import app.api.ApiAdapter;
import app.api2.SessionStore;

import org.json.JSONObject;

public final class PlayerLinkTask implements Runnable {
    public final MainActivity activity;
    public final long token;
    public final JSONObject item;
    public final ApiAdapter adapter;
    public final int sessionId;
    public final String error;
    public final JSONObject link;

    public PlayerLinkTask(MainActivity activity, long token, JSONObject item, ApiAdapter adapter, int sessionId, String error, JSONObject link) {
        this.activity = activity;
        this.token = token;
        this.item = item;
        this.adapter = adapter;
        this.sessionId = sessionId;
        this.error = error;
        this.link = link;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        // Applies the result only if the internal player still shows the same request
        if (this.token == activity.playbackGeneration && activity.playingItem == this.item
                && "internal_player".equals(activity.currentScreen) && !activity.isFinishing() && !activity.isDestroyed()
                && activity.playerAdapter == this.adapter) {
            SessionStore store = activity.sessionStore;
            // A missing session store or a changed session id also discards the result.
            if (store != null && store.getSessionOrEmpty().id == this.sessionId) {
                if (this.error != null) {
                    // Nothing to play: the player closes; a link the title locks to VIP offers the VIP packages.
                    activity.hidePlayer();
                    // The link is read here even when an error is set, so it must be non-null on
                    // that path as well.
                    if (this.link.optBoolean("locked", false)) activity.showFeatureLock(false, "online_player", "پخش");
                    activity.showToast(3, MainActivity.errorOrDefault(this.error,
                            "\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0646\u06a9 \u0642\u0633\u0645\u062a \u0627\u0646\u062a\u062e\u0627\u0628\u200c\u0634\u062f\u0647 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."));
                } else {
                    // With no error, the link object goes straight to playEpisode.
                    activity.playEpisode(this.link);
                }
            }
        }
    }
}
