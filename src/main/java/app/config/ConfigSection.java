package app.config;

import org.json.JSONObject;

/**
 * One section of the config root (theme, VIP purchase). The section's JSON is kept as given; a
 * missing section is empty.
 */
public final class ConfigSection {
    public final JSONObject data;

    public ConfigSection(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public static ConfigSection parseTheme(JSONObject json) {
        return new ConfigSection(json);
    }

    public static ConfigSection parseVipPurchase(JSONObject json) {
        return new ConfigSection(json);
    }
}
