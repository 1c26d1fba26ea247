package app.movie.tasks;

import org.json.JSONObject;

/** One preview of a title to choose from: its label and its data (the address among it). */
public final class Choice {
    public final String label;
    public final JSONObject data;

    public Choice(String label, JSONObject data) {
        this.label = label == null ? "" : label;
        this.data = data == null ? new JSONObject() : data;
    }
}
