/*
 * Models a short message with an on/off flag, built either from a maintenance object or from a
 * phone-verification object. Both parsers share the same three fields, so the verification id
 * lands in title, the masked phone in message and the sent flag in enabled.
 */
package app.config;

import org.json.JSONObject;

public final class Notice {
    public final String title;
    public final String message;
    public final boolean enabled;

    public Notice(boolean enabled, String title, String message, JSONObject json) {
        this.enabled = enabled;
        this.title = title == null ? "" : title;
        this.message = message == null ? "" : message;
        if (json == null) {
            new JSONObject();
        }
    }

    /**
     * Same fields as the first constructor, but the boolean comes last, which is the only thing
     * telling the two overloads apart.
     */
    public Notice(String id, String phone, boolean sent, JSONObject json) {
        this.title = id == null ? "" : id;
        this.message = phone == null ? "" : phone;
        this.enabled = sent;
        if (json == null) {
            new JSONObject();
        }
    }

    public static Notice parseMaintenance(JSONObject json) {
        // A null object means no maintenance: disabled with empty text.
        if (json == null) return new Notice(false, "", "", null);
        boolean enabled = json.optBoolean("enabled", false);
        String title = json.optString("title", "");
        String message = json.optString("message", "");
        json.optInt("retry_after", 0);
        return new Notice(enabled, title, message, json);
    }

    public static Notice parseVerification(JSONObject json) {
        // A null object yields an unsent notice with empty id and phone.
        if (json == null) return new Notice("", "", false, null);
        String id = json.optString("verification_id", "");
        String masked = json.optString("phone_masked", "");
        boolean sent = json.optBoolean("sent", false);
        json.optBoolean("can_verify", false);
        json.optInt("expires_in", 0);
        json.optInt("resend_after", 0);
        return new Notice(id, masked, sent, json);
    }
}
