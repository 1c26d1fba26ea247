package app.movie.tasks;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** The previews (trailer) of a title and what opening one takes (ActionClickListener3 0, HistoryCallback 0). */
public final class BufferParser {
    private BufferParser() {
    }

    /** The title's previews: its trailer address, when it has one. */
    public static ArrayList<Choice> parsePreviews(JSONObject post) {
        ArrayList<Choice> choices = new ArrayList<>();
        String url = post == null ? "" : post.optString("trailer_url", "").trim();
        if (!url.isEmpty()) {
            try {
                choices.add(new Choice("پیش‌نمایش", new JSONObject().put("url", url)));
            } catch (JSONException ignored) {
            }
        }
        return choices;
    }

    /** The preview to open: the choice's data with the title's name. */
    public static JSONObject buildPreview(Choice choice, Object title) {
        JSONObject preview = copy(choice.data);
        try {
            preview.put("title", title == null ? "" : String.valueOf(title));
        } catch (JSONException ignored) {
        }
        return preview;
    }

    /** The chosen preview with the item's custom data. */
    public static JSONObject toRequest(Choice choice, JSONObject customData) {
        JSONObject request = copy(customData);
        java.util.Iterator<String> keys = choice.data.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                request.put(key, choice.data.opt(key));
            }
        } catch (JSONException ignored) {
        }
        return request;
    }

    private static JSONObject copy(JSONObject json) {
        try {
            return json == null ? new JSONObject() : new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
