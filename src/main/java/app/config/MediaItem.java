/*
 * Reads one media entry from JSON into an id, type, display titles and a single poster address,
 * keeping the source object as raw. The constructor turns null strings into empty strings and a
 * null raw into an empty object.
 */
package app.config;

import org.json.JSONObject;

public final class MediaItem {
    public final int id;
    public final String type;
    public final String title;
    public final String secondaryTitle;
    public final String posterUrl;
    public final JSONObject raw;

    public MediaItem(int id, String type, String title, String secondaryTitle, String posterUrl, JSONObject raw) {
        this.id = id;
        this.type = type == null ? "" : type;
        this.title = title == null ? "" : title;
        this.secondaryTitle = secondaryTitle == null ? "" : secondaryTitle;
        this.posterUrl = posterUrl == null ? "" : posterUrl;
        this.raw = raw == null ? new JSONObject() : raw;
    }

    /**
     * json must be non-null; a null argument throws on the first lookup.
     */
    public static MediaItem parse(JSONObject json) {
        JSONObject titleObj = json.optJSONObject("title");
        JSONObject posterObj = json.optJSONObject("poster");
        JSONObject mediaObj = json.optJSONObject("media");
        
        String posterUrl = "";
        // Poster keys are tried in a fixed order and the first non-empty one wins, e.g. an empty
        // "url" with "thumb180250" set uses that thumbnail.
        if (posterObj != null) {
            posterUrl = posterObj.optString("url", "");
            if (posterUrl.isEmpty()) posterUrl = posterObj.optString("thumb220330", "");
            if (posterUrl.isEmpty()) posterUrl = posterObj.optString("thumb180250", "");
            if (posterUrl.isEmpty()) posterUrl = posterObj.optString("thumbnail", "");
            if (posterUrl.isEmpty()) posterUrl = posterObj.optString("full", "");
        }
        
        // Only reached when the poster object is absent or gave nothing; "poster_url" is preferred
        // over "poster" in the media object.
        if (posterUrl.isEmpty() && mediaObj != null) {
            posterUrl = mediaObj.optString("poster_url", mediaObj.optString("poster", ""));
        }

        // A missing or non-numeric id becomes 0.
        int id = json.optInt("id", 0);
        json.optString("imdb_id", "");

        return new MediaItem(
            id, 
            json.optString("type", ""), 
            titleObj == null ? json.optString("title", "") : titleObj.optString("display", ""), 
            titleObj == null ? "" : titleObj.optString("secondary", ""), 
            posterUrl, 
            json
        );
    }
}
