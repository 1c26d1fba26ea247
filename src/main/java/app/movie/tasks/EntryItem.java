package app.movie.tasks;

import org.json.JSONObject;

/**
 * One entry of a list screen; payload is the entry's JSON, which its options are built from.
 */
public final class EntryItem {
    public final JSONObject payload;

    public EntryItem(JSONObject payload) {
        this.payload = payload == null ? new JSONObject() : payload;
    }
}
