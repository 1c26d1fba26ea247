/*
 * Consumer that takes a resolved stream string and starts playback with it, but only for the
 * playback and request that were current when the callback was built.
 */
package app.movie.tasks;

import java.util.function.Consumer;

import app.auth.LoginToken;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class UrlCallback implements Consumer {

    public final MainActivity activity;
    public final JSONObject json;
    public final LoginToken request;
    public final String url;
    public final long timestamp;
    public final int position;

    public UrlCallback(MainActivity activity, JSONObject json, long timestamp, LoginToken request, String str, int position) {
        this.activity = activity;
        this.json = json;
        this.timestamp = timestamp;
        this.request = request;
        this.url = str;
        this.position = position;
    }

    @Override
    public final void accept(Object future) {
        String str = (String) future;
        MainActivity activity = this.activity;
        JSONObject json = this.json;

        // ignore results for a playback that is no longer the current one
        if (json != activity.currentPlayback || timestamp != activity.playbackStamp) {
            return;
        }

        // Beyond the identity and stamp checks, playback must still be pending and the login token
        // must be the current request.
        if (activity.playbackPending && activity.isCurrentRequest(request)) {
            // A local subtitle path is preferred over the remote subtitle URL. The player UI is
            // updated before playback starts, and the stored url and the received string are both
            // passed on.
            String subtitleUrl = MainActivity.firstNonEmpty(json.optString("subtitle_local_path"), json.optString("subtitle_url"));
            activity.updatePlayerUi(true, false);
            activity.startPlayback(url, str, subtitleUrl, null, position, json);
        }

    }
}
