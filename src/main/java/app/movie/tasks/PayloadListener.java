/*
 * Callback that receives a JSON payload together with its cache key.
 */
package app.movie.tasks;

import org.json.JSONObject;

public interface PayloadListener {
    void onPayload(String cacheKey, JSONObject payload);
}
