/*
 * Reads a long timestamp from a value, with the source and the rule chosen by kind. Kind 0 takes a
 * file's last access time from an image cache. Kind 1 takes the "at" field of a JSON setting. Any
 * other kind takes "updated_at" from a JSON string in a map.
 */
package app.movie.tasks;

import java.io.File;
import java.util.Map;
import java.util.function.ToLongFunction;

import org.json.JSONObject;

public final class TimestampExtractor implements ToLongFunction {
    public final Object source;
    public final int kind;
    @Override
    public final long applyAsLong(Object value) {
        switch (kind) {
            case 0: {
                File file = (File) value;
                // A file not in the access map falls back to its modification time, which is read
                // even when an entry exists.
                return (Long)((ImageCache)source).lastAccess.getOrDefault(file, file.lastModified());
            }
            case  1: {
                String key = (String) value;
                SettingsStore settings = (SettingsStore) source;
                JSONObject data;
                try {
                    data = new JSONObject(settings.prefs.getString(key, ""));
                } catch (Exception e) {
                    // A missing setting reads as "", which fails to parse, so the result is 0.
                    data = new JSONObject();
                }
                return data.optLong("at");
            }
            default:{
                Map map = (Map) source;
                String key = (String) value;
                long updatedAt = 0L;
                try {
                    // A missing map key becomes the text "null", which fails to parse, so the
                    // result is 0.
                    updatedAt = new JSONObject(String.valueOf(map.get(key))).optLong("updated_at");
                } catch (Exception ignored) {}
                return updatedAt;
            }
        }
    }

    public TimestampExtractor(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }
}
