/*
 * Maps an episode JSONObject to an int: playback.episode_number when a playback object exists,
 * otherwise episode_order, and Integer.MAX_VALUE when both are absent.
 */
package app.movie.tasks;

import java.util.function.ToIntFunction;

import org.json.JSONObject;

public final class EpisodeOrderExtractor implements ToIntFunction {
    @Override
    public int applyAsInt(Object object) {
        JSONObject episode = (JSONObject) object;
        JSONObject playback = episode.optJSONObject("playback");
        int order = episode.optInt("episode_order", Integer.MAX_VALUE);
        return playback != null ? playback.optInt("episode_number", order) : order;
    }
}
