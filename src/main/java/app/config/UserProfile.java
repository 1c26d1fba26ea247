/*
 * Wraps a JSON object of flags that are read by key. Through parse the wrapped object is the
 * profile's "vip" sub-object; the single-argument constructor wraps whatever object it is given,
 * and a null object becomes empty.
 */
package app.config;

import org.json.JSONObject;

public final class UserProfile {
    public final JSONObject data;

    public UserProfile(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public UserProfile(JSONObject data, JSONObject stats) {
        this.data = data == null ? new JSONObject() : data;
        if (stats == null) {
            new JSONObject();
        }
    }

    public static UserProfile parse(JSONObject json) {
        if (json == null) return new UserProfile(null, null);
        
        JSONObject av = json.optJSONObject("avatar");
        json.optInt("id", 0);
        json.optString("username", "");
        json.optString("phone_masked", "");
        if (av != null) av.optString("id", "");
        if (av != null) av.optString("url", "");
        json.optBoolean("is_admin", false);
        json.optBoolean("is_blocked", false);
        json.optString("level", "");
        
        // Only the "vip" object is stored as data, so getBooleanFlag looks up keys inside it.
        return new UserProfile(json.optJSONObject("vip"), json.optJSONObject("stats"));
    }
    
    /**
     * Missing keys give false, and so does any lookup on the empty object used for null input.
     */
    public boolean getBooleanFlag(String key) {
        return this.data.optBoolean(key, false);
    }
}
