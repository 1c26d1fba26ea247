/*
 * Immutable pair of a JSON object and an int; the constructor takes the int first.
 */
package app.movie.tasks;

import org.json.JSONObject;

public final class JsonIntPair {
    public final JSONObject value;
    public final int number;

    public JsonIntPair(int i, JSONObject json) {
        this.value = json;
        this.number = i;
    }
}
