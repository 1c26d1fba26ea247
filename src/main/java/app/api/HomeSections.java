package app.api;

import android.util.Pair;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * The home screen: its sections in server order and the whole "/home" data object (null when the server sent none).
 */
public final class HomeSections {
    public final List<?> sections;
    public final JSONObject json;

    public HomeSections(List<?> sections, JSONObject json) {
        this.sections = sections == null ? Collections.emptyList() : Collections.unmodifiableList(sections);
        this.json = json;
    }

    // The token pair of a refresh answer; SessionStore has stored it by then.
    public static Pair<String, String> saveTokens(JSONObject tokens) {
        return LoginResult.parseTokens(tokens);
    }
}
