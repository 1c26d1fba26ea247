/*
 * Immutable playback request holding a title, JSON data, season and episode numbers, a URL, a
 * quality and an untyped source. withData returns a copy that differs only in its data.
 */
package app.movie.tasks;

import org.json.JSONObject;

public final class PlaybackRequest {
    public final JSONObject data;
    public final int season;
    public final Object source;
    public final String title;
    public final String url;
    public final int quality;
    public final int episode;

    public PlaybackRequest(String title, JSONObject data, int season, int episode, String url, int quality, Object source) {
        this.title = title;
        this.data = data;
        this.season = season;
        this.episode = episode;
        this.url = url;
        this.quality = quality;
        this.source = source;
    }

    public final PlaybackRequest withData(JSONObject data) {
        return new PlaybackRequest(this.title, data, this.season, this.episode, this.url, this.quality, this.source);
    }
}
