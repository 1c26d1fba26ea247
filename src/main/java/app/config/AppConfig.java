/*
 * Builds the top-level configuration from one JSON object by handing each named sub-object to its
 * own parser. Every field ends up non-null: absent sections are replaced by that parser's
 * null-input default or an empty JSON object. The fields are declared as Object, so readers cast
 * them back to the parsed types.
 */
package app.config;

import org.json.JSONObject;

public final class AppConfig {
    public final Object api;
    public Object maintenance;
    public Object user;
    public Object site, access, raw;

    public AppConfig(ApiConfig api, Notice maintenance, UserProfile user, ConfigSection theme, ConfigSection vipPurchase, JSONObject site, JSONObject access, JSONObject raw) {
        this.api = api == null ? ApiConfig.parse(null) : api;
        this.maintenance = maintenance == null ? Notice.parseMaintenance(null) : maintenance;
        // The profile here is built from the "features" object passed in by parse, so its flags
        // are feature switches.
        this.user = user == null ? new UserProfile(null) : user;
        // Theme and VIP purchase sections are parsed for defaults only and not kept.
        if (theme == null) {
            ConfigSection.parseTheme(null);
        }
        if (vipPurchase == null) {
            ConfigSection.parseVipPurchase(null);
        }
        this.site = site == null ? new JSONObject() : site;
        this.access = access == null ? new JSONObject() : access;
        this.raw = raw == null ? new JSONObject() : raw;
    }

    public static AppConfig parse(JSONObject json) {
        // A null document yields a config made entirely of defaults rather than throwing.
        if (json == null) return new AppConfig(null, null, null, null, null, null, null, null);
        // raw keeps the whole input object for keys not modelled here.
        return new AppConfig(ApiConfig.parse(json.optJSONObject("api")), Notice.parseMaintenance(json.optJSONObject("maintenance")), new UserProfile(json.optJSONObject("features")), ConfigSection.parseTheme(json.optJSONObject("theme")), ConfigSection.parseVipPurchase(json.optJSONObject("vip_purchase")), json.optJSONObject("site"), json.optJSONObject("access"), json);
    }
}
